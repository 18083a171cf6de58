/*
 * Holds an inflated screen with a pull-to-refresh list of reports and a status overlay that shows
 * either a spinner or an image, plus text. A pull-down first requests settings, which may bind a
 * slide header and store a phone value. It then loads page 1, whether or not the settings request
 * succeeds. Scrolling to the end loads the next page until totalPages is passed. A single loading
 * flag blocks overlapping list requests, and onListLoaded clears it on both success and failure.
 * The last update time is kept in seconds and persisted through XmlUtils under cacheKey, and
 * refreshIfExpired uses it.
 */
package com.drabetro.cloud.views;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.drabetro.cloud.activities.broken.NewsBrokeDetailActivity;
import com.drabetro.cloud.adapters.BrokeItemAdapter;
import com.drabetro.cloud.api.AccountCallbacks;
import com.drabetro.cloud.api.ApiManager;
import com.drabetro.cloud.db.ReadedRecords;
import com.drabetro.cloud.entities.NewBrokeItem;
import com.drabetro.cloud.entities.NewsBrokeItemEntity;
import com.drabetro.cloud.entities.NewsBrokeSettingItem;
import com.drabetro.cloud.utils.LogUtils;
import com.drabetro.fszx.R;
import com.cmstopcloud.librarys.utils.AnimationUtil;
import com.cmstopcloud.librarys.utils.AppUtil;
import com.cmstopcloud.librarys.utils.TimerUtils;
import com.cmstopcloud.librarys.utils.ToastUtils;
import com.cmstopcloud.librarys.utils.XmlUtils;
import com.cmstopcloud.librarys.views.refresh.PullToRefreshBases;
import com.cmstopcloud.librarys.views.refresh.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

public class BrokeHomePage implements View.OnClickListener, AdapterView.OnItemClickListener, PullToRefreshBases.OnRefreshListener<ListView> {

    /**
     * The page is not itself a View. Callers add this root via getView, and findView searches
     * inside it.
     */
    protected View rootView;

    private RelativeLayout contentLayout;
    private ImageView loadImage;
    private TextView loadText;
    private ProgressBar loadProgress;
    private Activity activity;
    private BrokeItemAdapter brokeAdapter;

    /**
     * The next page to request, not the last one loaded. A value of 1 means no page has loaded
     * yet, so a pull-up falls back to a full refresh.
     */
    private int currentPage = 1;
    /**
     * Set only when a first-page request succeeds.
     */
    private int totalPages;
    private int pageSize = 15;
    /**
     * Unix time in seconds. 0 means never loaded, or a reload was forced by a retry tap.
     */
    private long lastUpdateTime = 0L;
    private boolean loading = false;

    private List<NewBrokeItem> brokeItems = new ArrayList<NewBrokeItem>();

    private NewsBrokeSettingItem settingItem = new NewsBrokeSettingItem();
    private BrokeSlideView listHelper = null;

    private String cacheKey = "MYBROKElIST";
    private PullToRefreshListView refreshListView;
    private ListView listView;

    /**
     * initView must run before initData, because initData uses the list view it finds.
     */
    public BrokeHomePage(Activity activity) {
        this.activity = activity;
        rootView = LayoutInflater.from(activity).inflate(R.layout.aty_broke_home, null);
        initView();
        initData();
    }

    public View getView() {
        return rootView;
    }

    protected void initView() {
        contentLayout = findView(R.id.news_content_BigImageView);
        loadImage = findView(R.id.add_load_image);
        loadImage.setOnClickListener(this);
        loadText = findView(R.id.add_load_text);
        loadProgress = findView(R.id.add_load_progress);
        contentLayout.setVisibility(View.GONE);
        refreshListView = findView(R.id.searchnews_listview);
    }

    protected void initData() {
        // Loading on pull-up is off and loading on scroll is on, so reaching the list's end calls
        // onPullUpToRefresh.
        refreshListView.setPullLoadEnabled(false);
        refreshListView.setScrollLoadEnabled(true);
        refreshListView.setOnRefreshListener(this);
        brokeAdapter = new BrokeItemAdapter(activity, brokeItems, false);
        listView = refreshListView.getRefreshableView();
        listHelper = new BrokeSlideView(activity);
        listHelper.attachToList(listView);
        // An empty drawable as the selector draws nothing, which removes the default press
        // highlight on rows.
        listView.setSelector(new BitmapDrawable());
        listView.setAdapter(brokeAdapter);
        listView.setOnItemClickListener(this);
        showStatus(R.drawable.loading, R.string.loading);
        // The stored value is in seconds, so it is multiplied by 1000 for the millisecond
        // formatter.
        lastUpdateTime = XmlUtils.getInstance(activity).getKeyLongValue(cacheKey, 0L);
        if (refreshListView != null) {
            String text = TimerUtils.formatFreshDateTime(lastUpdateTime * 1000);
            refreshListView.setLastUpdatedLabel(text);
        }
        // Starts a pull-down refresh in code, which calls onPullDownToRefresh and so the
        // settings-then-list sequence.
        refreshListView.doPullRefreshing(true, 50);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.add_load_image:
                // A retry tap skips the settings request and asks for page 1 directly. The tap is
                // ignored while a request is in flight.
                lastUpdateTime = 0L;
                if (!loading) {
                    showStatus(R.drawable.loading, R.string.loading);
                    requestBrokeList(true, 1);
                }
                break;
            default:
                break;
        }
    }

    /**
     * Passing R.drawable.loading shows the spinner and hides the image. Any other drawable id is
     * shown as the image.
     */
    private void showStatus(int drawableId, int strId) {
        contentLayout.setVisibility(View.VISIBLE);
        loadText.setText(strId);
        if (drawableId == R.drawable.loading) {
            loadProgress.setVisibility(View.VISIBLE);
            loadImage.setVisibility(View.GONE);
        } else {
            loadImage.setVisibility(View.VISIBLE);
            loadProgress.setVisibility(View.GONE);
            loadImage.setImageResource(drawableId);
        }
    }

    /**
     * Refreshes the list when it was never loaded or the last update is older than five minutes.
     */
    public void refreshIfExpired() {
        // Example: stored time 1000 s, now 1301 s, gives 301 > 300, so it refreshes. At 1200 s the
        // gap is 200, so nothing happens.
        if (refreshListView != null && ((System.currentTimeMillis() / 1000 - lastUpdateTime > 5 * 60) || lastUpdateTime == 0)) {
            refreshListView.doPullRefreshing(true, 50);
        }
    }

    private void requestBrokeSetting() {
        // Both callbacks go on to request page 1, so the list still loads when settings fail. A
        // null success keeps the previous settingItem.
        ApiManager.getInstance().requestBrokeSetting(activity, 1, new AccountCallbacks.BrokeSettingCallback() {
            @Override
            public void onFailure(String errorSr) {
                BrokeHomePage.this.requestBrokeList(true, 1);
            }

            @Override
            public void onSuccess(NewsBrokeSettingItem entity) {
                if (entity != null) {
                    settingItem = entity;
                    XmlUtils.getInstance(activity).saveKey("BROKE_TEL", entity.getPhone());
                    listHelper.bindSlide(listView, settingItem, false);
                }
                BrokeHomePage.this.requestBrokeList(true, 1);
            }
        });
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        NewBrokeItem mNewBrokeItem;
        // ListView positions count header rows, so with exactly one header the adapter index is
        // one less.
        if (listView.getHeaderViewsCount() == 1) {
            mNewBrokeItem = brokeAdapter.getItem(position - 1);
        } else {
            mNewBrokeItem = brokeAdapter.getItem(position);
        }
        // Offline, a toast is shown and the row is not marked as read.
        if (AppUtil.isNetworkAvailable(activity)) {
            ReadedRecords.setViewReadedColor(activity, view);
            Intent intent = new Intent(activity, NewsBrokeDetailActivity.class);
            intent.putExtra("entity", mNewBrokeItem);
            activity.startActivity(intent);
            AnimationUtil.setAcitiityAnimation(activity, 0);
        } else {
            ToastUtils.show(activity, activity.getString(R.string.nonet));
        }
    }

    /**
     * 请求报料列表
     *
     * @param isFirst 是否第一次
     * @param page    页数
     */
    private void requestBrokeList(final boolean isFirst, final int page) {
        // A call made while loading is dropped, not queued.
        if (loading)
            return;
        loading = true;
        ApiManager.getInstance().requestBrokeList(activity, page, pageSize, new AccountCallbacks.BrokeListCallback() {
            @Override
            public void onFailure(String errorSr) {
                // onListLoaded(null) clears the loading flag and ends the refresh animations but
                // leaves the has-more state alone. It also records the current time, so even a
                // failure delays refreshIfExpired by five minutes.
                BrokeHomePage.this.onListLoaded(null);
                BrokeHomePage.this.showStatus(R.drawable.loading_cup, R.string.load_fail);
                ToastUtils.show(activity, activity.getString(R.string.dataisfail));
            }

            @Override
            public void onSuccess(NewsBrokeItemEntity entity) {
                // The success path dereferences the entity at once, so it must be non-null.
                LogUtils.log("test", "requestAllBrokeListData====" + entity.toString());
                onListLoaded(entity);
                if (isFirst) {
                    // Ceiling division. A total of 31 with pageSize 15 gives 2 + 1 = 3 pages, and
                    // a total of 30 gives exactly 2.
                    totalPages = entity.getTotal() % pageSize == 0 ? entity.getTotal() / pageSize : entity.getTotal() / pageSize + 1;
                    if (entity.getList() != null) {
                        // After page 1 this becomes 2, which also marks that something has loaded.
                        currentPage = page + 1;
                        // Old items are cleared first, so a refresh replaces the list instead of
                        // appending to it.
                        brokeAdapter.clearItems();
                        List<NewBrokeItem> mNewItemList = entity.getList();
                        brokeAdapter.addItems(mNewItemList);
                        contentLayout.setVisibility(View.GONE);
                    } else {
                        // A null list keeps the old items and currentPage, and shows the no-data
                        // overlay on top.
                        showStatus(R.drawable.comment_nodata, R.string.load_fail_null);
                    }
                } else {
                    // A null list leaves currentPage unchanged, so the next pull-up asks for the
                    // same page again.
                    if (entity.getList() != null) {
                        currentPage = page + 1;
                        List<NewBrokeItem> mNewItemList = entity.getList();
                        brokeAdapter.addItems(mNewItemList);
                    }
                }
            }
        });
    }


    /**
     * This is the single place where loading is reset after a request, so every callback path must
     * call it.
     */
    private void onListLoaded(NewsBrokeItemEntity entity) {
        loading = false;
        refreshListView.onPullDownRefreshComplete();
        refreshListView.onPullUpRefreshComplete();
        // The server's next-page flag sets whether more can load; a failure leaves it as it is.
        if (entity != null) {
            refreshListView.setHasMoreData(entity.isNextpage());
        }
        saveLastUpdateTime();
    }

    /**
     * The label is formatted from milliseconds, but the stored value is in seconds, matching
     * refreshIfExpired.
     */
    private void saveLastUpdateTime() {
        String text = TimerUtils.formatFreshDateTime(System.currentTimeMillis());
        lastUpdateTime = System.currentTimeMillis() / 1000;
        XmlUtils.getInstance(activity).saveKey(cacheKey, lastUpdateTime);
        refreshListView.setLastUpdatedLabel(text);
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBases<ListView> refreshView) {
        // Every pull-down goes through the settings request before the list request.
        requestBrokeSetting();
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBases<ListView> refreshView) {
        if (currentPage > 1) {
            // currentPage is the next page to request; pages are numbered from 1
            if (currentPage <= totalPages) {
                // Example: with totalPages 3 and currentPage 3, page 3 is requested. Afterwards
                // currentPage is 4, so the next pull-up takes the else branch.
                requestBrokeList(false, currentPage);
            } else {
                // Past the last page, the refresh states are reset here directly and further
                // loading is switched off, because no request runs.
                loading = false;
                refreshListView.onPullDownRefreshComplete();
                refreshListView.onPullUpRefreshComplete();
                refreshListView.setHasMoreData(false);
                ToastUtils.show(activity, activity.getString(R.string.dataisover));
            }
        } else {
            // Nothing has loaded yet, so the pull-up is treated as a full refresh.
            requestBrokeSetting();
        }
    }

    /**
     * The cast is unchecked. A wrong target type fails with ClassCastException where the result is
     * assigned, not inside this method.
     */
    protected <T extends View> T findView(int id) {
        return (T) rootView.findViewById(id);
    }

}

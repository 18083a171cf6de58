/*
 * Shows a two-column, pull-to-refresh grid of news items for the menu and content ids passed in
 * the launching intent, and loads pages from ApiManager.requestReadmeNews. initData reads the
 * intent extras, initView wires the grid, adapter and loading view, and afterViewInit restores the
 * saved refresh label and starts the first load. Every load goes through loadData, whose callback
 * leads into handleLoadResult. That method updates the adapter and the shared page counter pageNo
 * by load type, then resets the pull widgets. The loading view's busy flag is the guard that lets
 * only one request run at a time.
 */
package com.drabetro.cloud.activities;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.drabetro.cloud.adapters.ReadmeGridNewsAdapter;
import com.drabetro.cloud.api.AccountCallbacks;
import com.drabetro.cloud.api.ApiManager;
import com.drabetro.cloud.base.ActivityUtils;
import com.drabetro.cloud.base.BaseActivity;
import com.drabetro.cloud.entities.ReadmeNewsItemEntity;
import com.drabetro.cloud.views.GridViewWithHeaderAndFooter;
import com.drabetro.cloud.views.LoadingView;
import com.drabetro.fszx.R;
import com.cmstopcloud.librarys.utils.TimerUtils;
import com.cmstopcloud.librarys.utils.XmlUtils;
import com.cmstopcloud.librarys.views.refresh.PullToRefreshBases;
import com.cmstopcloud.librarys.views.refresh.PullToRefreshGridView;
import com.loopj.android.http.RequestHandle;

import java.util.ArrayList;

/**
 * 资讯的标签- 新闻
 *
 */
public class ReadmeVideoNewsActvity extends BaseActivity implements PullToRefreshBases.OnRefreshListener<GridViewWithHeaderAndFooter> {

    private PullToRefreshGridView refreshGridView;
    private GridViewWithHeaderAndFooter gridView;
    private ReadmeGridNewsAdapter adapter;
    private LoadingView loadingView;
    private String moduleMenuId, contentId, title;
    private TextView titleView;
    private RelativeLayout titleLayout;
    private ImageView backView;
    private ArrayList<String> readIdList;
    private int menuId;

    @Override
    protected int getLayoutId() {
        return R.layout.readme_video_aty_layout;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        if (getIntent() != null) {
            moduleMenuId = getIntent().getStringExtra("module_menu_id");
            contentId = getIntent().getStringExtra("content_id");
            title = getIntent().getStringExtra("title");
            readIdList = getIntent().getStringArrayListExtra("readIdList");
            // menuId falls back to -2 when the extra is absent; it is only used to mark read items
            // after the first successful load.
            menuId = getIntent().getIntExtra("menu_id", -2);
        }
    }

    @Override
    protected void initView() {
        backView = (ImageView) findView(R.id.img_back);
        titleView = (TextView) findView(R.id.tv_title);
        titleView.setText(title);
        refreshGridView = (PullToRefreshGridView) findView(R.id.pull_grid_view);
        refreshGridView.setOnRefreshListener(this);
        // Only scrolling to the bottom triggers onPullUpToRefresh for the next page; the pull-up
        // gesture itself is turned off.
        refreshGridView.setScrollLoadEnabled(true);
        refreshGridView.setPullLoadEnabled(false);
        adapter = new ReadmeGridNewsAdapter(this);
        gridView = refreshGridView.getRefreshableView();
        gridView.setNumColumns(2);
        gridView.setVerticalSpacing(getResources().getDimensionPixelSize(R.dimen.DIMEN_10DP));
        gridView.setHorizontalSpacing(getResources().getDimensionPixelSize(R.dimen.DIMEN_10DP));
        gridView.setAdapter(adapter);
        titleLayout = (RelativeLayout) findView(R.id.title_layout);
        titleLayout.setBackgroundColor(ActivityUtils.getThemeColor(this));
        loadingView = (LoadingView) findView(R.id.loading_view);
        loadingView.setFailedClickListener(new LoadingView.FailedClickListener() {
            @Override
            public void onFailedClick() {
                // Tapping the failure view retries the first load, which always requests page 1
                // because loadData ignores pageNo for this type.
                loadData(loadTypeInit);
            }
        });
        backView.setOnClickListener(this);
    }

    @Override
    protected void afterViewInit() {
        // The stored time is in seconds (updateLastFreshTime divides by 1000), so it is multiplied
        // back to milliseconds before formatting; when nothing has been saved yet, the default 0
        // is formatted.
        lastFreshTime = XmlUtils.getInstance(this).getKeyLongValue(
                freshTimeKey, 0);
        String text = TimerUtils.formatFreshDateTime(lastFreshTime * 1000);
        refreshGridView.setLastUpdatedLabel(text);
        loadData(loadTypeInit);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.img_back:
                finish();
                break;
        }
    }



    /**
     * Load kinds passed to loadData and carried through to handleLoadResult, which treats each one
     * differently.
     */
    private final int loadTypeInit = 1, loadTypeRefresh = 2, loadTypeMore = 3;
    private RequestHandle request;
    /**
     * Next page to fetch for a load-more request. Example: after the first load succeeds it is 2;
     * a scroll to the bottom requests page 2 and, on success, raises it to 3; a successful refresh
     * resets it to 2.
     */
    private int pageNo = 1;

    private void loadData(final int loadType) {
        // Overlapping requests are dropped: the loading view stays busy until handleLoadResult
        // clears the flag, whether the call succeeded or failed.
        if (loadingView.isLoading()) {
            return;
        }
        switch (loadType) {
            case loadTypeInit:
                // Only the first load shows the full loading screen; refresh and load-more just
                // mark the view busy so the grid stays visible.
                loadingView.startLoading();
                break;
            default:
                loadingView.setIsLoading(true);
                break;
        }
        int currentPage;
        //如果是网络请求类型为第一次加载或者刷新，则currentPage=1，其它都为pageNo
        if (loadType == loadTypeInit || loadType == loadTypeRefresh) {
            currentPage = 1;
        } else {
            currentPage = pageNo;
        }
        // Only the latest handle is kept, and that is the one onDestroy cancels.
        request = ApiManager.getInstance().requestReadmeNews(this, moduleMenuId, contentId, currentPage, new AccountCallbacks.ReadmeNewsCallback() {
            @Override
            public void onSuccess(ReadmeNewsItemEntity entity) {
                handleLoadResult(true, loadType, entity, null);
            }

            @Override
            public void onFailure(String errorSr) {
                handleLoadResult(false, loadType, null, errorSr);
            }
        });
    }

    private void handleLoadResult(boolean isSuccess, int loadType, ReadmeNewsItemEntity entity, String errorSr) {
        // Cleared first so the next loadData call is accepted even when the branches below change
        // nothing.
        loadingView.setIsLoading(false);
        switch (loadType) {
            case loadTypeInit:
                if (isSuccess) {
                    if (isEmptyResult(entity)) {
                        // An empty first page shows the no-content state and leaves pageNo at 1.
                        loadingView.showNoContent();
                    } else {
                        pageNo++;
                        loadingView.stopLoading();
                        adapter.setItems(this, entity.getLists());
                        //设置已经阅读数据
                        adapter.setReadState(readIdList, menuId);
                    }
                } else {
                    loadingView.showLoadFailed();
                }
                break;
            case loadTypeRefresh:
                // A failed or empty refresh keeps the items already shown.
                if (isSuccess && !isEmptyResult(entity)) {
                    // Page 1 was just fetched, so the next load-more must ask for page 2.
                    this.pageNo = 2;
                    adapter.clearItems();
                    adapter.setItems(this, entity.getLists());
                }
                break;
            case loadTypeMore:
                if (isSuccess && !isEmptyResult(entity)) {
                    pageNo++;
                    adapter.addItems(entity.getLists());
                }
                break;
        }
        // Runs for every outcome, failures included, so the saved time and label reflect the last
        // attempt.
        updateLastFreshTime();
        // Both completion calls are made because the result may belong to either gesture.
        refreshGridView.onPullDownRefreshComplete();
        refreshGridView.onPullUpRefreshComplete();
        // Skipped when the entity is null, as on failure, so the previous has-more state stays.
        if (entity != null)
            refreshGridView.setHasMoreData(entity.isNextpage());
    }

    private boolean isEmptyResult(ReadmeNewsItemEntity entity) {
        // A null entity, a null list and an empty list all count as empty.
        if (entity == null || entity.getLists() == null || entity.getLists().size() == 0) {
            return true;
        }
        return false;
    }

    private long lastFreshTime;
    private final String freshTimeKey = "readme_content_fresh_time";

    @Override
    public void onPullDownToRefresh(PullToRefreshBases<GridViewWithHeaderAndFooter> refreshView) {
        loadData(loadTypeRefresh);
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBases<GridViewWithHeaderAndFooter> refreshView) {
        loadData(loadTypeMore);
    }

    private void updateLastFreshTime() {
        String text = TimerUtils.formatFreshDateTime(System.currentTimeMillis());
        // Saved in seconds under freshTimeKey; afterViewInit reads it back on the next launch.
        lastFreshTime = System.currentTimeMillis() / 1000;
        XmlUtils.getInstance(this).saveKey(freshTimeKey, lastFreshTime);
        if (refreshGridView != null)
            refreshGridView.setLastUpdatedLabel(text);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        cancleApiRequest(this, request);
    }
}

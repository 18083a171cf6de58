/*
 * Builds a pull-to-refresh list of consult items with a banner header. A pull down, or a pull up
 * before any page has loaded, first fetches the setting item, binds it to the banner, then
 * requests page 1 whether that fetch succeeded or failed. Later pull ups request the next page
 * while hasNextPage holds. The loading flag keeps one page request in flight, and onPageLoaded
 * clears it, ends both refresh animations and stores the refresh time under cacheKey. A load-state
 * panel shows progress, failure or an empty result, and tapping its image retries page 1.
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

import com.drabetro.cloud.activities.consult.ConsultDetailActivity;
import com.drabetro.cloud.adapters.BrokeItemAdapter;
import com.drabetro.cloud.api.AccountCallbacks.BrokeListCallback;
import com.drabetro.cloud.api.AccountCallbacks.BrokeSettingCallback;
import com.drabetro.cloud.api.ApiManager;
import com.drabetro.cloud.db.ReadedRecords;
import com.drabetro.cloud.entities.NewBrokeItem;
import com.drabetro.cloud.entities.NewsBrokeItemEntity;
import com.drabetro.cloud.entities.NewsBrokeSettingItem;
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

/**
 * 
 * 互动直播列表视图
 * 
 */
public class ConsultBrokeListView implements View.OnClickListener, AdapterView.OnItemClickListener, PullToRefreshBases.OnRefreshListener<ListView> {
	protected View rootView;
	private Activity activity;
	private PullToRefreshListView refreshList;
	private ListView listView;
	private BrokeItemAdapter adapter;
	private boolean needRefresh;
	/**
	 * Next page to request; it stays 1 until a first page with data arrives, and while it is 1 a
	 * pull up repeats the full first load.
	 */
	private int pageIndex = 1;
	private int pageSize = 15;
	/**
	 * Seconds since the epoch of the last finished request; 0 means none, which refreshIfStale
	 * treats as stale.
	 */
	private long lastUpdateTime = 0;
	private boolean loading = false;
	private List<NewBrokeItem> items = new ArrayList<NewBrokeItem>();
	private RelativeLayout loadingLayout;
	private ImageView loadImage;
	private TextView loadText;
	private ProgressBar loadProgress;
	/**
	 * Starts as an empty item and is replaced only by a non-null setting response.
	 */
	private NewsBrokeSettingItem settingItem=new NewsBrokeSettingItem();
	/**
	 * Taken from first-page responses only; appended pages do not update it.
	 */
	private boolean hasNextPage;
	private BrokeSlideView slideView = null;
	private String cacheKey = "MYBROKElIST";

	public ConsultBrokeListView(Activity activity) {
		this.activity = activity;
		rootView = LayoutInflater.from(activity).inflate(R.layout.aty_broke_home, null);
		initViews();
		// initViews must run first, because setupListView uses refreshList and the load-state
		// views it finds.
		setupListView();
	}

	public View getRootView() {
		return rootView;
	}

	protected void setupListView() {
		refreshList.setPullLoadEnabled(false);
		refreshList.setScrollLoadEnabled(true);
		refreshList.setOnRefreshListener(this);
		adapter = new BrokeItemAdapter(activity, items, true);
		listView = refreshList.getRefreshableView();
		// The header is added before setAdapter, which older Android versions require for ListView
		// headers.
		slideView = new BrokeSlideView(activity);
		slideView.attachToList(listView);
		listView.setSelector(new BitmapDrawable());
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(this);
		showLoadState(R.drawable.loading, R.string.loading);
		lastUpdateTime = XmlUtils.getInstance(activity).getKeyLongValue(cacheKey, 0);
		if (refreshList != null) {
			// The stored time is in seconds, so it is multiplied by 1000 to give the formatter
			// milliseconds.
			String formatStr = TimerUtils.formatFreshDateTime(lastUpdateTime * 1000);
			refreshList.setLastUpdatedLabel(formatStr);
		}
		// This fires onPullDownToRefresh, which starts the first load through loadSettings.
		refreshList.doPullRefreshing(true, 50);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.add_load_image:
			// Zeroing the time makes refreshIfStale treat the list as stale until a request
			// finishes.
			lastUpdateTime = 0;
			if (!loading) {
				showLoadState(R.drawable.loading, R.string.loading);
				requestPage(true, 1);
			}
			break;
		default:
			break;
		}
	}

	@SuppressWarnings("unchecked")
	protected <T extends View> T findView(int id) {
		return (T) rootView.findViewById(id);
	}

	protected void initViews() {
		loadingLayout = findView(R.id.news_content_BigImageView);
		loadImage = findView(R.id.add_load_image);
		loadImage.setOnClickListener(this);
		loadText = findView(R.id.add_load_text);
		loadProgress = findView(R.id.add_load_progress);
		loadingLayout.setVisibility(View.GONE);
		refreshList = findView(R.id.searchnews_listview);
	}

	/**
	 * The loading drawable acts as a marker: it shows the progress bar instead of an image. Any
	 * other drawable goes into the image, which is also the retry button.
	 */
	private void showLoadState(int bg, int text) {
		loadingLayout.setVisibility(View.VISIBLE);
		loadText.setText(text);
		if (bg == R.drawable.loading) {
			loadProgress.setVisibility(View.VISIBLE);
			loadImage.setVisibility(View.GONE);
		} else {
			loadImage.setVisibility(View.VISIBLE);
			loadProgress.setVisibility(View.GONE);
			loadImage.setImageResource(bg);
		}
	}

	/**
	 * 频道打开后判断是否有必要刷新
	 */
	public void refreshIfStale() {
		if (refreshList == null) {
			return;
		}
		long nowTime = System.currentTimeMillis() / 1000;
		// Example: last update at 1000 and now 1301 gives 301 seconds, over 300, so a refresh
		// starts; at 1300 it does not.
		if (nowTime - lastUpdateTime > 5 * 60 || lastUpdateTime == 0) {
			needRefresh = true;
			refreshList.doPullRefreshing(true, 50);
		}
	}

	public void forceRefresh() {
		if (refreshList == null) {
			return;
		}
		refreshList.doPullRefreshing(true, 50);
	}

	private void loadSettings() {
		ApiManager.getInstance().getBrokeSetting(activity, new BrokeSettingCallback() {
			@Override
			public void onFailure(String erroeMessage) {
				// A failed setting fetch still loads the list, just without binding the banner.
				requestPage(true, 1);
			}

			@Override
			public void onSuccess(NewsBrokeSettingItem entity) {
				if (entity != null) {
					settingItem = entity;
					// The phone number is saved under a fixed key in the same store that holds the
					// refresh time.
					XmlUtils.getInstance(activity).saveKey("BROKE_TEL", entity.getPhone());
					// Bound with isConsult true, so the about strip shows and clicks open the
					// about screen in consult mode.
					slideView.bindSlide(listView, settingItem, true);
				}
				requestPage(true, 1);
			}
		});
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
		NewBrokeItem mNewBrokeItem;
		// With one header, the banner takes position 0, so list positions are one ahead of adapter
		// positions.
		if (listView.getHeaderViewsCount() == 1) {
			mNewBrokeItem = adapter.getItem(position -1);
		} else {
			mNewBrokeItem = adapter.getItem(position );
		}
		if (AppUtil.isNetworkAvailable(activity)) {
			ReadedRecords.setViewReadedColor(activity, v);
			Intent intent = new Intent(activity, ConsultDetailActivity.class);
			intent.putExtra("contentId", mNewBrokeItem.getCid());
			intent.putExtra("groupName", mNewBrokeItem.getGroupname());
			intent.putExtra("pv", mNewBrokeItem.getPv());
			activity.startActivity(intent);
			AnimationUtil.setAcitiityAnimation(activity, 0);
		} else {
			ToastUtils.show(activity, activity.getString(R.string.nonet));
		}
	}

	private void requestPage(final boolean isFirst, final int page) {
		if (!loading) {
			loading = true;
			ApiManager.getInstance().getConsultList(activity, page, pageSize, 1, new BrokeListCallback() {
				@Override
				public void onFailure(String erroeMessage) {
					// onPageLoaded runs first on both outcomes, so loading is cleared and the
					// refresh time saved even after a failure.
					onPageLoaded(null);
					showLoadState(R.drawable.loading_cup, R.string.load_fail);
					ToastUtils.show(activity, activity.getString(R.string.dataisfail));
				}

				@Override
				public void onSuccess(NewsBrokeItemEntity entity) {
					onPageLoaded(entity);
					if (isFirst) {
						hasNextPage=entity.isNextpage();
						if (entity.getData() != null) {
							// pageIndex advances only when data arrives. Example: page 1 with data
							// sets it to 2, so the next pull up asks for page 2.
							pageIndex = page + 1;
							// A first page replaces the whole list, while later pages are appended
							// below.
							adapter.clearItems();
							List<NewBrokeItem> mNewItemList = entity.getData();
							adapter.addItems(mNewItemList);
							loadingLayout.setVisibility(View.GONE);
						} else {
							showLoadState(R.drawable.comment_nodata, R.string.load_fail_null);
						}
					} else {
						if (entity.getData() != null) {
							pageIndex = page + 1;
							List<NewBrokeItem> mNewItemList = entity.getData();
							adapter.addItems(mNewItemList);
						}
					}
				}

			});
		}
	}

	private void onPageLoaded(NewsBrokeItemEntity entity) {
		loading = false;
		needRefresh = false;
		// Both completion calls are made because either a pull down or a pull up may have started
		// the request.
		refreshList.onPullDownRefreshComplete();
		refreshList.onPullUpRefreshComplete();
		if (entity != null) {
			refreshList.setHasMoreData(entity.isNextpage());
		}
		// The time is saved even on failure, so a failed request also counts as a refresh for
		// refreshIfStale.
		saveRefreshTime();
	}

	private void saveRefreshTime() {
		// The label is formatted from milliseconds, while the stored value is in seconds.
		String formatStr = TimerUtils.formatFreshDateTime(System.currentTimeMillis());
		lastUpdateTime = System.currentTimeMillis() / 1000;
		XmlUtils.getInstance(activity).saveKey(cacheKey, lastUpdateTime);
		refreshList.setLastUpdatedLabel(formatStr);
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBases<ListView> refreshView) {
		loadSettings();
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBases<ListView> refreshView) {
		if (pageIndex > 1) {
			if(hasNextPage){
				requestPage(false, pageIndex);
			}else{
				// No request is made here, so the refresh widgets are finished and the
				// no-more-data state is set directly.
				loading = false;
				refreshList.onPullDownRefreshComplete();
				refreshList.onPullUpRefreshComplete();
				refreshList.setHasMoreData(false);
				ToastUtils.show(activity, activity.getString(R.string.dataisover));
			}
		} else {
			loadSettings();
		}
	}
}

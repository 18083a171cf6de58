/*
 * Builds a pull-to-refresh list of news report items, loaded page by page from the server with the
 * saved member id when one can be read. A pull down, or a pull up before any page has loaded,
 * requests page 1 and replaces the list. Later pull ups append the next page while pageIndex is
 * within totalPages, which comes from the first page's total. The loading flag keeps one request
 * in flight; onPageLoaded clears it, ends the refresh animations and stores the refresh time under
 * cacheKey. A load-state panel shows progress, failure or an empty result, and tapping its image
 * retries page 1.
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
import com.drabetro.cloud.api.AccountCallbacks.BrokeListCallback;
import com.drabetro.cloud.api.ApiManager;
import com.drabetro.cloud.db.ReadedRecords;
import com.drabetro.cloud.entities.AccountEntity;
import com.drabetro.cloud.entities.NewBrokeItem;
import com.drabetro.cloud.entities.NewsBrokeItemEntity;
import com.drabetro.fszx.R;
import com.cmstopcloud.librarys.utils.AnimationUtil;
import com.cmstopcloud.librarys.utils.AppUtil;
import com.cmstopcloud.librarys.utils.FastJsonTools;
import com.cmstopcloud.librarys.utils.StringUtils;
import com.cmstopcloud.librarys.utils.TimerUtils;
import com.cmstopcloud.librarys.utils.ToastUtils;
import com.cmstopcloud.librarys.utils.XmlUtils;
import com.cmstopcloud.librarys.views.refresh.PullToRefreshBases;
import com.cmstopcloud.librarys.views.refresh.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

/**
 * 
 * 网络信息列表视图
 * 
 */
public class NewsBrokeListView implements View.OnClickListener, AdapterView.OnItemClickListener, PullToRefreshBases.OnRefreshListener<ListView> {
	protected View rootView;
	private Activity activity;
	private PullToRefreshListView refreshList;
	private ListView listView;
	private BrokeItemAdapter adapter;
	/**
	 * Page count from the last first-page response; it stays 0 until one arrives.
	 */
	private int totalPages;
	private boolean needRefresh;
	/**
	 * Next page to request; while it is 1, a pull up reloads the first page instead of appending.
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
	private String cacheKey = "NEWBROKElIST";
	/**
	 * Refilled by loadAccount before each request, and read for the member id sent.
	 */
	AccountEntity account = null;
	public NewsBrokeListView(Activity activity) {
		this.activity = activity;
		rootView = LayoutInflater.from(activity).inflate(R.layout.aty_broke_home, null);
		initViews();
		setupListView();
	}

	public View getRootView() {
		return rootView;
	}
	protected void loadAccount() {
		// If parsing throws, the exception is printed and account keeps its value from the
		// previous call.
		try{
			 // A missing or unparsable saved account leaves account null, and requestPage then
			 // sends no member id.
			 account = FastJsonTools.createJsonBean(XmlUtils.getInstance(activity).getKeyStringValue("account_info", ""),AccountEntity.class);
		         if(account!=null){
		        	StringUtils.isEmpty(account.getMemberid());
			 }
		}catch(Exception e){
			e.printStackTrace();
		}
	}

	protected void setupListView() {
		refreshList.setPullLoadEnabled(false);
		refreshList.setScrollLoadEnabled(true);
		refreshList.setOnRefreshListener(this);
		adapter = new BrokeItemAdapter(activity, items, false);
		listView = refreshList.getRefreshableView();
		listView.setSelector(new BitmapDrawable());
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(this);
		showLoadState(R.drawable.loading, R.string.loading);
		// The stored time is in seconds, so it is multiplied by 1000 to give the formatter
		// milliseconds.
		lastUpdateTime = XmlUtils.getInstance(activity).getKeyLongValue(cacheKey, 0);
		if (refreshList != null) {
			String formatStr = TimerUtils.formatFreshDateTime(lastUpdateTime * 1000);
			refreshList.setLastUpdatedLabel(formatStr);
		}
		// This fires onPullDownToRefresh, which starts the first load.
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

	private void showLoadState(int bg, int text) {
		loadingLayout.setVisibility(View.VISIBLE);
		loadText.setText(text);
		// The loading drawable acts as a marker for the progress bar; any other drawable is shown
		// in the image, which also works as the retry button.
		if (bg == R.drawable.loading) {
			loadProgress.setVisibility(View.VISIBLE);
			loadImage.setVisibility(View.GONE);
		} else {
			loadImage.setVisibility(View.VISIBLE);
			loadProgress.setVisibility(View.GONE);
			loadImage.setImageResource(bg);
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
	 * 频道打开后判断是否有必要刷新
	 */
	public void refreshIfStale() {
		if (refreshList == null) {
			return;
		}
		long nowTime = System.currentTimeMillis() / 1000;
		// Example: last update at 5000 and now 5200 gives 200 seconds, under 300, so nothing
		// happens unless lastUpdateTime is 0.
		if (nowTime - lastUpdateTime > 5 * 60 || lastUpdateTime == 0) {
			needRefresh = true;
			refreshList.doPullRefreshing(true, 50);
		}
	}
	public void forceRefresh() {
		if (refreshList == null) {
			return;
		}
		needRefresh = true;
		refreshList.doPullRefreshing(true, 50);
	}

	private void loadFirstPage() {
		requestPage(true, 1);
	}

	/**
	 * 点击列表事件 1.如果没有网络，则提示用户无网络 2.添加阅读记录并改变颜色 3.启动互动频道详情activity
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
		NewBrokeItem mNewBrokeItem;
		// A single header shifts list positions by one; without one, the position indexes the
		// adapter directly.
		if (listView.getHeaderViewsCount() == 1) {
			mNewBrokeItem = adapter.getItem(position -1);
		} else {
			mNewBrokeItem = adapter.getItem(position );
		}
		if (AppUtil.isNetworkAvailable(activity)) {
			ReadedRecords.setViewReadedColor(activity, v);
			Intent intent = new Intent(activity, NewsBrokeDetailActivity.class);
			// The whole item is passed as an extra to the detail screen.
			intent.putExtra("entity", mNewBrokeItem);
			activity.startActivity(intent);
			AnimationUtil.setAcitiityAnimation(activity, 0);
		} else {
			ToastUtils.show(activity, activity.getString(R.string.nonet));
		}
	}

	private void requestPage(final boolean isFirst, final int page) {
		if (!loading) {
			loading = true;
			// The saved account is read again before each request, so a change in saved login
			// since the last request changes the member id sent.
			loadAccount();
			ApiManager.getInstance().getNewsBrokeList(activity, page, pageSize, account != null ? account.getMemberid() : null, new BrokeListCallback() {
				@Override
				public void onFailure(String errorMsg) {
					onPageLoaded(null);
					showLoadState(R.drawable.loading_cup, R.string.load_fail);
					ToastUtils.show(activity, activity.getString(R.string.dataisfail));
				}

				@Override
				public void onSuccess(NewsBrokeItemEntity entity) {
					// onPageLoaded runs first on both outcomes, so loading is cleared and the
					// refresh time saved even after a failure.
					onPageLoaded(entity);
					if (isFirst) {
						// Ceiling division: a total of 31 with pageSize 15 gives 31 / 15 = 2, plus
						// 1 for the remainder, so 3 pages; a total of 30 gives exactly 2.
						totalPages = entity.getTotal() % pageSize == 0 ? entity.getTotal() / pageSize : (entity.getTotal() / pageSize) + 1;
						if (entity.getList()!= null) {
							// pageIndex advances only when a list arrives; page 1 with data sets
							// it to 2.
							pageIndex = page + 1;
							// A first page replaces the whole list, while later pages are appended
							// below.
							adapter.clearItems();
							List<NewBrokeItem> mNewItemList = entity.getList();
							adapter.addItems(mNewItemList);
							loadingLayout.setVisibility(View.GONE);
						} else {
							showLoadState(R.drawable.comment_nodata, R.string.load_fail_null);
						}
					} else {
						if (entity.getList()!= null) {
							pageIndex = page + 1;
							List<NewBrokeItem> mNewItemList = entity.getList();
							adapter.addItems(mNewItemList);
						}
					}
				}
			});
		}
	}

	/**
	 * 请求后改变状态
	 */
	private void onPageLoaded(NewsBrokeItemEntity entity) {
		loading = false;
		needRefresh = false;
		// Both completion calls are made because either a pull down or a pull up may have started
		// the request.
		refreshList.onPullDownRefreshComplete();
		refreshList.onPullUpRefreshComplete();
		// Only a successful response sets whether more can load; a failure leaves it as it was.
		if (entity != null) {
			refreshList.setHasMoreData(entity.isNextpage());
		}
		// The time is saved even on failure, so a failed request also counts as a refresh for
		// refreshIfStale.
		saveRefreshTime();
	}

	/**
	 * 保存刷新时时间
	 */
	private void saveRefreshTime() {
		// The label is formatted from milliseconds, while the stored value is in seconds.
		String formatStr = TimerUtils.formatFreshDateTime(System.currentTimeMillis());
		lastUpdateTime = System.currentTimeMillis() / 1000;
		XmlUtils.getInstance(activity).saveKey(cacheKey, lastUpdateTime);
		refreshList.setLastUpdatedLabel(formatStr);
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBases<ListView> refreshView) {
		loadFirstPage();
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBases<ListView> refreshView) {
		if (pageIndex > 1) {
			// Example: after page 2 loads, pageIndex is 3; with totalPages 3 page 3 is requested,
			// with totalPages 2 the list reports no more data.
			if (pageIndex <= totalPages) {
				requestPage(false, pageIndex);
			} else {
				// No request is made here, so the refresh widgets are finished and the
				// no-more-data state is set directly.
				loading = false;
				refreshList.onPullDownRefreshComplete();
				refreshList.onPullUpRefreshComplete();
				refreshList.setHasMoreData(false);
				ToastUtils.show(activity, activity.getString(R.string.dataisover));
			}
		} else {
			loadFirstPage();
		}
	}
}

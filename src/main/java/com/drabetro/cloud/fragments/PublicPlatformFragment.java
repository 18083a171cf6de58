/*
 * Shows a pull-to-refresh feed of platform items, with a header that holds a row of recommended
 * accounts, a list of questions and entry points for subscriptions. A pull-down or the retry image
 * calls loadFirstPage, which replaces the adapter contents; scrolling to the end calls
 * loadNextPage, which appends to them. Both requests end in finishLoading and updatePaging, which
 * share the page counters and the isLoading flag. Entries that need an account check the stored
 * account JSON first; if the check fails, the user is sent to login, and the EventBus callback
 * afterLogin opens the screen they asked for.
 */
package com.drabetro.cloud.fragments;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.drabetro.cloud.activities.MySubscriptionActivity;
import com.drabetro.cloud.activities.PlatformAskBarActivity;
import com.drabetro.cloud.activities.PlatformMoreActivity;
import com.drabetro.cloud.activities.PlatformNewsDetailActivity;
import com.drabetro.cloud.activities.PublicPlatformDetailActivity;
import com.drabetro.cloud.adapters.PlatformItemAdapter;
import com.drabetro.cloud.api.AccountCallbacks;
import com.drabetro.cloud.api.ApiManager;
import com.drabetro.cloud.base.ActivityUtils;
import com.drabetro.cloud.base.AppImageUtils;
import com.drabetro.cloud.base.BaseFragment;
import com.drabetro.cloud.base.ImageOptionsUtils;
import com.drabetro.cloud.entities.AccountEntity;
import com.drabetro.cloud.entities.LoginAccountEntity;
import com.drabetro.cloud.entities.MenuChildEntity;
import com.drabetro.cloud.entities.PlatformDetailEntity;
import com.drabetro.cloud.entities.PlatformEntity;
import com.drabetro.cloud.entities.PlatformItem;
import com.drabetro.cloud.entities.PlatformQAEntity;
import com.drabetro.cloud.listener.LoginType;
import com.drabetro.cloud.views.CircleImageView;
import com.drabetro.fszx.R;
import com.cmstopcloud.librarys.utils.AnimationUtil;
import com.cmstopcloud.librarys.utils.DialogUtils;
import com.cmstopcloud.librarys.utils.FastJsonTools;
import com.cmstopcloud.librarys.utils.StringUtils;
import com.cmstopcloud.librarys.utils.TimerUtils;
import com.cmstopcloud.librarys.utils.ToastUtils;
import com.cmstopcloud.librarys.utils.XmlUtils;
import com.cmstopcloud.librarys.views.refresh.PullToRefreshBases;
import com.cmstopcloud.librarys.views.refresh.PullToRefreshListView;
import com.loopj.android.http.RequestHandle;
import com.nostra13.universalimageloader.core.listener.PauseOnScrollListener;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;

/**
 * The list is the refresh listener, and its header rows and the placeholder retry image share one
 * click handler.
 */
public class PublicPlatformFragment extends BaseFragment implements
		AdapterView.OnItemClickListener,
		PullToRefreshBases.OnRefreshListener<ListView> {

	/**
	 * Time of the last successful load, in seconds since the epoch, kept in preferences under
	 * menuIdKey so each menu has its own label.
	 */
	private long lastUpdateTime = 0;
	private PullToRefreshListView pullToRefreshList;
	private ListView contentListView;
	private RelativeLayout listContainer;
	private ImageView loadMoreImage;
	private ProgressBar loadMoreProgress;
	private TextView loadMoreText;
	/**
	 * The next page to request, not the page on screen: after page 1 loads and the server reports
	 * more, this becomes 2.
	 */
	private int currentPage = 1;
	private int pageSize = 20;
	/**
	 * Page count rounded up from the server total, set only when a response reports a next page.
	 */
	private int totalPages;
	/**
	 * The value currentPage falls back to after a failed request, so a retry asks for the same
	 * page again.
	 */
	private int lastConfirmedPage = 1;
	/**
	 * Set before a request and cleared in finishLoading, so a second pull or scroll during a
	 * request is ignored.
	 */
	private boolean isLoading;
	/**
	 * The menu id as text; it is the preferences key for the last-update time.
	 */
	private String menuIdKey;

	private PlatformItemAdapter platformAdapter;
	private ArrayList<PlatformItem> platformItems;
	private RequestHandle requestHandle;
	private MenuChildEntity menuEntity;
	private TextView recommendLabel;
	private LinearLayout recommendContainer;
	private LinearLayout qaListContainer;
	private LinearLayout qaSection;
	private HorizontalScrollView recommendScrollView;
	private boolean isRefreshing;
	/**
	 * Together with hasQa and the adapter count, decides in hideListContainer whether the
	 * empty-feed placeholder stays visible.
	 */
	private boolean hasRecommend;
	private boolean hasQa;
	private View dividerLine;

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Zeroes the update time, shows the spinner in the placeholder and reloads from page 1.
		case R.id.add_load_image:// 点击加载更多
			lastUpdateTime = 0;
			hideListContainer(currentActivity
					.getString(R.string.pushmsg_center_load_more_ongoing_text),
					R.drawable.loading);
			loadFirstPage();
			break;
		case R.id.subscribe_more_ll:
			// false maps to LoginType.PLATFORMLIST, so a login started here reopens
			// PlatformMoreActivity through afterLogin.
			if (checkLogin(false)) {
				startActivity(new Intent(currentActivity,
						PlatformMoreActivity.class));
				AnimationUtil.setAcitiityAnimation(currentActivity, 0);
			}
			break;
		case R.id.my_subscription_ll:
			// true maps to LoginType.MYSUBSCRYBEPLATFORM, which afterLogin turns into
			// MySubscriptionActivity.
			if (checkLogin(true)) {
				startActivity(new Intent(currentActivity,
						MySubscriptionActivity.class));
				AnimationUtil.setAcitiityAnimation(currentActivity, 0);
			}
			break;
		case R.id.more_qa:
			// The question list opens without a login check, unlike the two subscription entries.
			Intent intent = new Intent(currentActivity,
					PlatformAskBarActivity.class);
			currentActivity.startActivity(intent);
			AnimationUtil.setAcitiityAnimation(currentActivity, 0);
			break;
		default:
			break;
		}
	}

	@Override
	protected int getLayoutId() {
		return R.layout.fragment_platform;
	}

	@Override
	protected void initData(Bundle savedInstanceState) {
		// Registers afterLogin by name for LoginAccountEntity events; onDestroy unregisters it.
		EventBus.getDefault().register(this, "afterLogin", LoginAccountEntity.class);
		// Needs a "entity" argument holding a MenuChildEntity; without it the next line fails on
		// null.
		menuEntity = (MenuChildEntity) getArguments().getSerializable("entity");
		menuIdKey = String.valueOf(menuEntity.getMenuid());
	}

	/**
	 * Finishes a navigation that checkLogin interrupted: on a successful login, the login type
	 * chosen in the dialog picks the activity to open, and any other type does nothing.
	 */
	public void afterLogin(LoginAccountEntity loginAccountEntity) {
		if (loginAccountEntity.isSuccess) {
			if (loginAccountEntity.loginType == LoginType.MYSUBSCRYBEPLATFORM) {
				startActivity(new Intent(currentActivity,
						MySubscriptionActivity.class));
				AnimationUtil.setAcitiityAnimation(currentActivity, 0);
			} else {
				if (loginAccountEntity.loginType == LoginType.PLATFORMLIST) {
					startActivity(new Intent(currentActivity,
							PlatformMoreActivity.class));
					AnimationUtil.setAcitiityAnimation(currentActivity, 0);
				}
			}
		}
	}

	@SuppressLint("InflateParams")
	@Override
	protected void initView(View view) {
		pullToRefreshList = (PullToRefreshListView) findView(R.id.publicplatform);
		// 只允许下拉刷新不允许上拉刷新
		pullToRefreshList.setPullLoadEnabled(false);
		// Pull-up is off, but scroll loading is on, so more pages load from onPullUpToRefresh as
		// the list reaches its end.
		pullToRefreshList.setScrollLoadEnabled(true);
		contentListView = pullToRefreshList.getRefreshableView();
		pullToRefreshList.setOnRefreshListener(this);
		// Pauses image loading while the list scrolls or flings, to keep scrolling smooth.
		pullToRefreshList.setOnScrollListener(new PauseOnScrollListener(
				imageLoader, true, true));
		listContainer = (RelativeLayout) findView(R.id.listrela);
		loadMoreImage = (ImageView) findView(R.id.add_load_image);
		loadMoreImage.setOnClickListener(this);
		loadMoreProgress = (ProgressBar) findView(R.id.add_load_progress);
		loadMoreText = (TextView) findView(R.id.add_load_text);
		loadMoreText.setText(getString(R.string.pushmsg_center_load_more_ongoing_text));
		platformAdapter = new PlatformItemAdapter(currentActivity,
				platformItems);
		contentListView.setAdapter(platformAdapter);
		contentListView.setOnItemClickListener(this);
		contentListView.setSelector(R.color.transparent);
		// 顶部推荐栏
		View topView = LayoutInflater.from(currentActivity).inflate(
				R.layout.platform_top, null);
		recommendContainer = (LinearLayout) topView
				.findViewById(R.id.recommend_platform_ll);
		recommendScrollView = (HorizontalScrollView) topView
				.findViewById(R.id.recommend_platform_hs);
		recommendLabel = (TextView) topView
				.findViewById(R.id.recommend_platform_label);
		qaListContainer = (LinearLayout) topView.findViewById(R.id.qa_list_ll);
		qaSection = (LinearLayout) topView
				.findViewById(R.id.platform_qa_section);
		dividerLine = topView.findViewById(R.id.qa_and_subscription_line);
		topView.findViewById(R.id.my_subscription_ll).setOnClickListener(this);
		topView.findViewById(R.id.subscribe_more_ll).setOnClickListener(this);
		topView.findViewById(R.id.more_qa).setOnClickListener(this);
		// The header takes list position 0, so onItemClick shifts every position down by one.
		contentListView.addHeaderView(topView);
	}

	@Override
	protected void afterViewInit() {
		// The stored value is in seconds and is multiplied by 1000 below, because the formatter
		// expects milliseconds.
		lastUpdateTime = XmlUtils.getInstance(currentActivity).getKeyLongValue(
				menuIdKey, 0);
		if (pullToRefreshList != null) {
			String text = TimerUtils.formatFreshDateTime(lastUpdateTime * 1000);
			pullToRefreshList.setLastUpdatedLabel(text);
		}
		// Starts the first refresh as soon as the views are ready, so the feed loads without a
		// gesture.
		pullToRefreshList.doPullRefreshing(true, 50);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// 带头节点
		if (position != 0) {
			// Position 3 on screen is adapter item 2, because of the header row.
			openNewsDetail(platformAdapter.getItems().get(position - 1)
					.getContentId());
		}
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBases<ListView> refreshView) {
		loadFirstPage();
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBases<ListView> refreshView) {
		// currentPage is one ahead of the last loaded page. With 45 items at 20 per page,
		// totalPages is 3: after page 1, currentPage is 2 and 1 < 3, so page 2 loads. Otherwise
		// the footer is closed and marked as having no more data.
		if (currentPage - 1 < totalPages) {
			loadNextPage();
		} else {
			isLoading = false;
			pullToRefreshList.onPullDownRefreshComplete();
			pullToRefreshList.onPullUpRefreshComplete();
			pullToRefreshList.setHasMoreData(false);
		}
	}

	/**
	 * 加载第一页的内容
	 */
	private void loadFirstPage() {
		if (isLoading) {
			return;
		}
		// Resets the counter before the request, so a refresh always asks for page 1 whatever page
		// was loaded before.
		currentPage = 1;
		isLoading = true;
		requestHandle = ApiManager.getInstance().requestPlatformList(currentActivity, getMemberId(),
				currentPage, pageSize, new AccountCallbacks.PlatformListCallback() {

					@Override
					public void onFailure(String errorSr) {
						finishLoading(false);
						// Shows a toast, shows the placeholder (when the feed is empty) with the
						// error image, and rolls currentPage back to lastConfirmedPage.
						showLoadError(R.string.load_fail, R.string.load_fail);
					}

					@Override
					public void onSuccess(PlatformEntity entity) {
						// The update time is saved even when entity is null, because
						// finishLoading(true) runs first.
						finishLoading(true);
						if (entity != null) {
							refreshContent(entity);
							updatePaging(entity);
						}
						// The placeholder container is hidden once the feed has something to show.
						hideListContainer(
								currentActivity
										.getString(R.string.load_fail_null),
								R.drawable.comment_nodata);
					}
				});
	}

	/**
	 * Requests page currentPage and appends it. It shares the isLoading guard with loadFirstPage,
	 * so a refresh and a next-page load never run at once.
	 */
	private void loadNextPage() {
		if (isLoading) {
			return;
		}
		isLoading = true;
		requestHandle = ApiManager.getInstance().requestPlatformList(currentActivity, getMemberId(),
				currentPage, pageSize, new AccountCallbacks.PlatformListCallback() {

					@Override
					public void onFailure(String errorSr) {
						finishLoading(false);
						showLoadError(R.string.load_fail, R.string.load_fail);
					}

					@Override
					public void onSuccess(PlatformEntity entity) {
						finishLoading(true);
						if (entity != null) {
							// Appends instead of replacing; the header sections are not touched on
							// later pages.
							appendPlatformItems(entity);
							updatePaging(entity);
						}
						hideListContainer(
								currentActivity
										.getString(R.string.load_fail_null),
								R.drawable.comment_nodata);
					}
				});
	}

	/**
	 * 添加组件到下拉刷新中去
	 *
	 * @param entity
	 */
	private void appendPlatformItems(PlatformEntity entity) {
		// A null data list adds nothing; getList itself must not be null here.
		if (entity != null) {
			ArrayList<PlatformItem> itemList = entity.getList().getData();
			if (itemList != null) {
				platformAdapter.addItems(itemList);
			}
		}
	}

	/**
	 * 刷新页面组件
	 *
	 * @param entity
	 */
	private void refreshContent(PlatformEntity entity) {
		// Fills the list and both header sections from a first-page response. If the item list is
		// null, the old items stay. The question and recommendation sections are each shown only
		// when their list has at least one entry.
		if (entity != null) {
			ArrayList<PlatformItem> itemList = entity.getList().getData();
			if (itemList != null) {
				// Clears before adding, so a refresh replaces old rows instead of duplicating
				// them.
				platformAdapter.clearItems();
				platformAdapter.addItemsFirst(itemList);
			}
			ArrayList<PlatformQAEntity> qaList = entity.getFaq();
			if (qaList != null && qaList.size() >= 1) {
				hasQa = true;
				qaSection.setVisibility(View.VISIBLE);
				// Both branches that show a section also show the divider between the header and
				// the subscription entries.
				dividerLine.setVisibility(View.VISIBLE);
				populateQa(qaList);
			} else {
				hasQa = false;
				qaSection.setVisibility(View.GONE);
			}
			ArrayList<PlatformDetailEntity> platformList = entity
					.getRecommend();
			if (platformList != null && platformList.size() > 0) {
				hasRecommend = true;
				recommendScrollView.setVisibility(View.VISIBLE);
				recommendLabel.setVisibility(View.VISIBLE);
				populateRecommend(platformList);
				dividerLine.setVisibility(View.VISIBLE);
			} else {
				hasRecommend = false;
				recommendScrollView.setVisibility(View.GONE);
				recommendLabel.setVisibility(View.GONE);
			}
		}
	}

	@SuppressLint("InflateParams")
	private void populateRecommend(
			final ArrayList<PlatformDetailEntity> platformList) {
		// Removes the previous row first, so repeated refreshes do not stack duplicate avatars.
		recommendContainer.removeAllViews();
		DisplayMetrics metric = new DisplayMetrics();
		currentActivity.getWindowManager().getDefaultDisplay()
				.getMetrics(metric);
		int width = metric.widthPixels; // 屏幕宽度（像素）
		int heightPixels = metric.heightPixels; // 屏幕高度（像素）
		final int size = platformList.size();
		for (int i = 0; i < size; i++) {
			LinearLayout recommendLayout = (LinearLayout) LayoutInflater.from(
					currentActivity).inflate(R.layout.platform_top_item, null);
			// Each item is a quarter of the screen width, so four recommendations fit across
			// before the row scrolls: on a 1080-pixel-wide screen each is 270 pixels.
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
					width/4, LinearLayout.LayoutParams.WRAP_CONTENT);
			recommendLayout.setLayoutParams(params);
			CircleImageView platformImg = (CircleImageView) recommendLayout
					.findViewById(R.id.platform_img);
			TextView paltformName = (TextView) recommendLayout
					.findViewById(R.id.paltform_name);
			AppImageUtils.setNewsItemImage(currentActivity, platformList
					.get(i).getAvatar(), platformImg, ImageOptionsUtils
					.getListOptions(1), R.drawable.platform_default_img);
			paltformName.setText(platformList.get(i).getAccountName());
			// Copied to a final local so each click listener opens its own account id.
			final int position = i;
			recommendLayout.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent intent = new Intent(currentActivity,
							PublicPlatformDetailActivity.class);
					intent.putExtra("accountid", platformList.get(position)
							.getAccountId());
					startActivity(intent);
					AnimationUtil.setAcitiityAnimation(currentActivity, 0);
				}
			});
			recommendContainer.addView(recommendLayout);
		}
	}

	/**
	 * Builds one full-width text row per question, after clearing earlier rows. Tapping a row
	 * opens the question screen with that entry's "faqid".
	 */
	private void populateQa(final ArrayList<PlatformQAEntity> qaList) {
		LayoutInflater inflater = LayoutInflater.from(currentActivity);
		qaListContainer.removeAllViews();
		for (int i = 0; i < qaList.size(); i++) {
			View view = inflater
					.inflate(R.layout.platform_top_qa_item, null);
			TextView tv = (TextView) view.findViewById(R.id.platform_qa_item);
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			tv.setLayoutParams(params);
			tv.setTextColor(ContextCompat.getColor(currentActivity,R.color.color_6c6c6c));
			tv.setText(qaList.get(i).getQuestion());
			tv.setBackgroundResource(R.drawable.platform_selector);
			final int pos = i;
			view.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent intent = new Intent(currentActivity,
							PlatformAskBarActivity.class);
					intent.putExtra("faqid", qaList.get(pos).getFaqid());
					currentActivity.startActivity(intent);
					AnimationUtil.setAcitiityAnimation(currentActivity, 0);
				}
			});
			qaListContainer.addView(view);
		}
	}

	/**
	 * 更新分页数据
	 *
	 * @param entity
	 */
	private void updatePaging(PlatformEntity entity) {
		// Moves to the next page only when the server reports one. For a total of 40 items, 40 %
		// 20 == 0 gives 2 pages; for 41, it gives 41 / 20 + 1 = 3.
		if (entity.isNextpage()) {
			currentPage++;
			lastConfirmedPage = currentPage;
			totalPages = entity.getList().getTotal()
					% pageSize == 0 ? entity.getList().getTotal() / pageSize
					: entity.getList().getTotal() / pageSize + 1;
		} else {
			// With no next page, currentPage and totalPages stay as they were, and the footer
			// stops offering more data.
			pullToRefreshList.setHasMoreData(false);
		}
	}

	/**
	 * 显示加载的错误信息
	 *
	 * @param showTxtID
	 */
	private void showLoadError(int showTxtID, int StateID) {
		ToastUtils.show(currentActivity, currentActivity.getString(showTxtID));
		hideListContainer(currentActivity.getString(StateID),
				R.drawable.loading_cup);
		// Undoes any page advance, so the next scroll load asks again for the last confirmed page.
		currentPage = lastConfirmedPage;
	}

	/**
	 * 隐藏容器
	 */
	@SuppressWarnings("deprecation")
	private void hideListContainer(String txt, int rouceID) {
		// The placeholder stays while the feed has nothing to show; R.drawable.loading shows the spinner.
		listContainer.setVisibility(platformAdapter.getCount() == 0 && !hasRecommend && !hasQa ? View.VISIBLE : View.GONE);
		// The text and image change even when the placeholder is hidden, so they are ready the
		// next time it appears.
		loadMoreText.setText(txt);
		loadMoreImage.setImageResource(rouceID);
		// The loading drawable swaps the image for the progress bar; any other drawable shows the
		// image, which is the retry target.
		loadMoreImage.setVisibility(rouceID == R.drawable.loading ? View.GONE : View.VISIBLE);
		loadMoreProgress.setVisibility(rouceID == R.drawable.loading ? View.VISIBLE : View.GONE);
	}

	/**
	 * 完成更新加载
	 */
	private void finishLoading(boolean isSetTime) {
		// Clears the guard first, so a new request is allowed even though the refresh header is
		// closed after it.
		isLoading = false;
		isRefreshing = false;
		pullToRefreshList.onPullDownRefreshComplete();
		pullToRefreshList.onPullUpRefreshComplete();
		// Only successful responses move the saved timestamp and label; failures keep the old
		// time.
		if (isSetTime) {
			saveLastUpdateTime();
		}
	}

	private void saveLastUpdateTime() {
		String text = TimerUtils.formatFreshDateTime(System
				.currentTimeMillis());
		// Saved in seconds, matching what afterViewInit reads and multiplies back to milliseconds.
		lastUpdateTime = System.currentTimeMillis() / 1000;
		// 保存更新时间
		XmlUtils.getInstance(currentActivity).saveKey(menuIdKey, lastUpdateTime);
		pullToRefreshList.setLastUpdatedLabel(text);
	}

	/**
	 * Treats the user as logged in only when the stored "account_info" JSON parses to an account
	 * with a non-empty member id. A parse error counts as logged out. When it fails, it shows a
	 * login dialog and returns false, and the login type passed on decides where afterLogin
	 * navigates.
	 */
	private boolean checkLogin(final boolean isMyPlatform) {
		try {
			AccountEntity accountEntity = FastJsonTools.createJsonBean(
					XmlUtils.getInstance(currentActivity).getKeyStringValue(
							"account_info", ""), AccountEntity.class);
			if (accountEntity != null
					&& !StringUtils.isEmpty(accountEntity.getMemberid())) {
				return true;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		DialogUtils
				.getInstance(currentActivity)
				.createAlertDialog(
						null,
						getString(R.string.please_login),
						getString(R.string.login),
						null,
						new DialogUtils.OnAlertDialogListener() {

							@Override
							public void onPositiveClick(Dialog dialog, View v) {
								dialog.dismiss();
								ActivityUtils
										.startLoginActivity(
												currentActivity,
												isMyPlatform ? LoginType.MYSUBSCRYBEPLATFORM
														: LoginType.PLATFORMLIST);

							}

							@Override
							public void onNegativeClick(Dialog dialog, View v) {
								dialog.dismiss();
							}
						}).show();
		return false;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Unregisters from EventBus and cancels the pending request, so no callback reaches this
		// fragment after it is destroyed.
		EventBus.getDefault().unregister(this);
		cancleApiRequest(currentActivity, requestHandle);
	}

	/**
	 * Opens the article screen for a feed item, passing its id as "contentid".
	 */
	private void openNewsDetail(String contentid) {
		Intent intent = new Intent(currentActivity,
				PlatformNewsDetailActivity.class);
		intent.putExtra("contentid", contentid);
		startActivity(intent);
		AnimationUtil.setAcitiityAnimation(currentActivity, 0);
	}

	/**
	 * Returns the stored member id, or "" when the account JSON fails to parse or is absent, since
	 * the exception is caught. The list request is then sent with an empty id.
	 */
	private String getMemberId() {
		String memberId = "";
		try {
			AccountEntity accountEntity = FastJsonTools.createJsonBean(
					XmlUtils.getInstance(currentActivity).getKeyStringValue(
							"account_info", ""), AccountEntity.class);
			memberId = accountEntity.getMemberid();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return memberId;
	}
}

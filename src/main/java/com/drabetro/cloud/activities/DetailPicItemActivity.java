/*
 * Shows one gallery item from a news list in a full-screen photo pager. The screen's controls
 * follow one of three display layouts (1, 2 or 3) read from the splash config. The list entity
 * comes from the intent, and listPosition picks currentItem. After the views are set up,
 * loadCurrentItem checks the local collect table, asks Cyan for the topic and comment count, and
 * then does one of two things: it fetches the gallery detail into the pager, or, for non-gallery
 * types, forwards to another detail screen and finishes. Paging, vertical drags and bar toggles
 * share currentIndex, images, hasCommendImages and the visibility flags, and each of them adjusts
 * the captions and bars. The brightness seek bar writes the system brightness setting, so
 * checkPerm first makes sure the app may write system settings.
 */
package com.drabetro.cloud.activities;

import android.annotation.SuppressLint;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.drabetro.cloud.adapters.PhotoViewPagerAdapter;
import com.drabetro.cloud.adapters.PopArticleAdapter;
import com.drabetro.cloud.api.AccountCallbacks;
import com.drabetro.cloud.api.ApiManager;
import com.drabetro.cloud.base.ActivityUtils;
import com.drabetro.cloud.base.AppConfig;
import com.drabetro.cloud.base.AppData;
import com.drabetro.cloud.base.AppImageUtils;
import com.drabetro.cloud.base.BaseActivity;
import com.drabetro.cloud.db.DatabaseManager;
import com.drabetro.cloud.db.DatabaseProvider;
import com.drabetro.cloud.db.ReadedRecords;
import com.drabetro.cloud.entities.CollectData;
import com.drabetro.cloud.entities.GalleryDeailEntity;
import com.drabetro.cloud.entities.GalleryDeailEntity.GalleryImages;
import com.drabetro.cloud.entities.NewItem;
import com.drabetro.cloud.entities.NewsDetailEntity;
import com.drabetro.cloud.entities.NewsItemEntity;
import com.drabetro.cloud.entities.SplashStartEntity;
import com.drabetro.cloud.listener.NewsDetailActionListener;
import com.drabetro.cloud.listener.PageChangeEvent;
import com.drabetro.cloud.views.NewsDetailMoreDialogPopup;
import com.drabetro.cloud.views.NewsDetailTopBar;
import com.drabetro.cloud.views.PhotoViewPager;
import com.drabetro.cloud.views.SharePopupWindow;
import com.drabetro.fszx.R;
import com.cmstopcloud.librarys.db.DbExecutor;
import com.cmstopcloud.librarys.utils.AnimationUtil;
import com.cmstopcloud.librarys.utils.BgTool;
import com.cmstopcloud.librarys.utils.ShareSDKUtils;
import com.cmstopcloud.librarys.utils.StringUtils;
import com.cmstopcloud.librarys.utils.ToastUtils;
import com.loopj.android.http.RequestHandle;
import com.sohu.cyan.android.sdk.api.CyanSdk;
import com.sohu.cyan.android.sdk.exception.CyanException;
import com.sohu.cyan.android.sdk.http.CyanRequestListener;
import com.sohu.cyan.android.sdk.http.response.TopicCountResp;
import com.sohu.cyan.android.sdk.http.response.TopicLoadResp;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

/**
 * Activity for a gallery item, listening to pager page changes, caption drags, bottom-menu item
 * clicks, the brightness seek bar, the share popup and top bar actions, and the pager's swipe-out
 * direction.
 */
@SuppressLint("NewApi")
public class DetailPicItemActivity extends BaseActivity implements ViewPager.OnPageChangeListener, View.OnTouchListener,
		AdapterView.OnItemClickListener, SeekBar.OnSeekBarChangeListener, NewsDetailActionListener, PhotoViewPager.DirectListener {

	/**
	 * The top and bottom "current / total" counter texts are always written together by
	 * updatePageCounter, so both show the same values.
	 */
	private TextView backButton, topBackButton, saveButton, currentSizeText, bottomCurrentSizeText;
	private PhotoViewPager viewPager;
	private Context context;
	private List<GalleryImages> images;
	private PhotoViewPagerAdapter photoAdapter;
	/**
	 * 1-based number of the page on screen. onPageSelected sets it to position + 1 and savePicture
	 * subtracts 1 to index images, so page 0 is stored as 1.
	 */
	private int currentIndex = 1;
	private TextView sizeText, bottomSizeText;
	private LinearLayout bottomLayout;
	private LinearLayout contentLayout;
	private LinearLayout bottomSizeLayout;
	private TextView contentText;
	private TextView titleText;
	private RelativeLayout bottomOperationLayout;
	private RelativeLayout topOperationLayout;
	private TextView shareButton;
	private TextView commentButton;
	private TextView commentSizeText;
	private TextView topCommentSizeText;
	/**
	 * 0-based page selected before the current one, used by onPageSelected to restore the layout-3
	 * bars after leaving the last page.
	 */
	private int lastPosition;
	/**
	 * Height of the caption text plus twice the title height, measured after layout inside
	 * showContent.
	 */
	private int contentHeight;
	/**
	 * Height of the caption panel when folded: four text lines plus a third of a line, worked out
	 * in adjustContentHeight.
	 */
	private int collapsedContentHeight;

	/**
	 * Whether bottomLayout was visible at the moment toggleBottomBar last ran. A true value means
	 * that toggle hid the bottom bar and showed the small counter strip instead.
	 */
	private boolean bottomBarVisible;

	private TextView bottomMoreLast, bottomMoreNext, bottomMoreBack, bottomMoreButton;
	/**
	 * True when an extra recommendation page was added after the gallery images, so counters show
	 * images.size() - 1 as the total.
	 */
	private boolean hasCommendImages;
	private NewItem currentItem = null;
	/**
	 * Index into newsItem.getLists() of the item shown; the next/previous buttons move it by one
	 * within the list's bounds.
	 */
	private int listPosition;
	private NewsItemEntity newsItem;
	private DbExecutor<CollectData> collectStore;
	/**
	 * Set while a Cyan topic request is in flight, so loadCyanTopic never starts a second one.
	 */
	private boolean commenting = false;
	private ProgressBar loadProgress;
	private ImageView loadImage;
	private TextView loadText;
	private RelativeLayout bigImageLayout;
	private GalleryDeailEntity galleryDetail;
	private View bottomMoreLayout;
	private TextView collectButton;
	private NewsDetailMoreDialogPopup bottomMenuPopup;
	private PopArticleAdapter bottomMenuAdapter;

	/**
	 * Display layout key from the splash config: 1 shows top and bottom operation bars, 2 shows
	 * the bottom "more" bar, 3 shows the NewsDetailTopBar mode. It is 2 when the config is
	 * missing.
	 */
	private int displayLayout = 2;
	/**
	 * These six constants are compared against each bottom-menu item's index position in
	 * onItemClick to pick the action.
	 */
	private final int zanIndex = 0;
	private final int collectIndex = 1;
	private final int shareIndex = 2;
	private final int commentIndex = 3;
	private final int saveIndex = 4;
	private final int lightIndex = 5;

	private View lightLayout;
	private SeekBar lightSeekBar;
	private SplashStartEntity splashStartEntity;
	/**
	 * Raw screen Y of the previous touch event; each drag step is the difference from it.
	 */
	private float lastTouchY;
	private int screenHeight;
	private View viewLine;

	/**
	 * collected mirrors whether the current item is in the local collects table. liked is reset on
	 * each load so a like is allowed once per item. praised keeps the result of marking the item
	 * read.
	 */
	private boolean collected = false;
	private boolean liked = false;
	private boolean praised;
	private SharePopupWindow sharePopup;

	private LinearLayout threeModeLayout;
	private RelativeLayout threeModeTopLayout;

	/**
	 * Cyan topic id for the current item; 0 means not loaded yet, and loadCurrentItem resets it
	 * for every item.
	 */
	private long topicId;
	private boolean canComment;
	private CyanSdk cyanSdk;

	private NewsDetailTopBar threeModeView;
	/**
	 * Handle of the running gallery detail request, given to cancleApiRequest in onDestroy.
	 */
	private RequestHandle requestHandle;
	/**
	 * True while the gallery detail request runs; reloads, item navigation and retry clicks are
	 * ignored until a callback clears it.
	 */
	private boolean loading;

	@Override
	protected int getLayoutId() {
		return R.layout.aty_photoviewpager;
	}

	@Override
	protected boolean checkPerm() {
		// On API 23 and above the brightness seek bar needs the write-settings grant. If the grant
		// is missing, this opens the system grant screen and returns false, and onActivityResult
		// picks up the answer. Below API 23 the base class decides.
		boolean isHavePerm = false;
		if (Build.VERSION.SDK_INT >= 23) {
			boolean b = Settings.System.canWrite(this);
			if (!b) {
				Intent intent = new Intent(Settings.ACTION_MANAGE_WRITE_SETTINGS,
						Uri.parse("package:" + getPackageName()));
				// Request code 100 matches SDK_WRITE_SETTING_REQUEST_CODE, which onActivityResult
				// checks to either finish or call startNormalWork.
				startActivityForResult(intent, 100);
			} else {
				isHavePerm = true;
			}
		} else {
			isHavePerm = super.checkPerm();
		}
		return isHavePerm;
	}

	@Override
	protected void initData(Bundle savedInstanceState) {
		context = this;
		images = new ArrayList<GalleryImages>();
		// The screen height is kept as the ceiling for how far resizeContent may grow the caption
		// panel.
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		screenHeight = dm.heightPixels;

		// The "entity" extra carries the whole news list plus the tapped position, which lets this
		// screen step to neighbouring items without going back.
		newsItem = (NewsItemEntity) getIntent().getExtras().getSerializable("entity");
		canComment = ActivityUtils.isCanComment(this);
		if (null != newsItem) {
			listPosition = newsItem.getPosition();
		} else {
			// finishActi does not stop this method, so the code below must keep checking newsItem
			// for null.
			finishActi(this, 1);
		}
		cyanSdk = CyanSdk.getInstance(context);
		splashStartEntity = AppData.getInstance().getSplashStartEntity(this);
		// Any missing link in the splash config chain falls back to layout 2; otherwise the nav
		// key from the config is used.
		displayLayout = (splashStartEntity == null || splashStartEntity.getDisplay() == null
				|| splashStartEntity.getDisplay().getLayout() == null
				|| splashStartEntity.getDisplay().getLayout().getNav() == null) ? 2
						: splashStartEntity.getDisplay().getLayout().getNav().getKey();
		// If newsItem was null, finishActi has already been called above and this line is skipped;
		// listPosition must be a valid index into getLists().
		if (null != newsItem) {
			currentItem = newsItem.getLists().get(listPosition);
		}

	}

	@Override
	protected void initView() {
		// The menu adapter starts with no data; loadCurrentItem later calls updateCollectItem on
		// it to reflect the collect state.
		bottomMenuAdapter = new PopArticleAdapter(this, null, false);
		bottomMenuPopup = new NewsDetailMoreDialogPopup(this, this, bottomMenuAdapter);
		// The layout-3 top bar sends its drags to this activity's onTouch through
		// setPicTouchListener, and onTouch routes them to scrollThreeMode.
		threeModeView = new NewsDetailTopBar(activity, displayLayout, this);
		threeModeView.setPicTouchListener(this);
		initBigImageViews();
		initBottomViews();
		// setTextIcons and adjustContentHeight use views found in initBottomViews, so they must
		// run after it.
		setTextIcons();
		adjustContentHeight();

	}

	private void initBigImageViews() {
		// This layout is the loading and error placeholder shown in place of the pager. Clicking
		// it retries loadCurrentItem through onClick, and its touches go to the base class
		// handler.
		bigImageLayout = (RelativeLayout) findView(R.id.news_content_BigImageView);
		bigImageLayout.setBackgroundColor(getResources().getColor(android.R.color.black));
		bigImageLayout.setOnClickListener(this);

		bigImageLayout.setOnTouchListener(this);

		loadImage = (ImageView) findView(R.id.add_load_image);
		loadText = (TextView) findView(R.id.add_load_text);
		loadProgress = (ProgressBar) findView(R.id.add_load_progress);
	}

	/**
	 * Passing R.drawable.loading shows the spinner and hides the image view. Any other drawable
	 * hides the spinner and is drawn in the image view; the text always takes the given string
	 * resource.
	 */
	private void showLoadState(int img, int txt) {
		loadText.setText(txt);
		if (img == R.drawable.loading) {
			loadProgress.setVisibility(View.VISIBLE);
			loadImage.setVisibility(View.GONE);
		} else {
			loadImage.setVisibility(View.VISIBLE);
			loadProgress.setVisibility(View.GONE);
			loadImage.setImageResource(img);
		}
	}

	private void adjustContentHeight() {
		// With a line height of 30 px this gives 4 * 30 + 30 / 3 = 130 px as the folded caption
		// height.
		collapsedContentHeight = 4 * contentText.getLineHeight() + contentText.getLineHeight() / 3;
		// The cast relies on contentLayout's parent being a LinearLayout.
		LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) contentLayout.getLayoutParams();
		layoutParams.height = collapsedContentHeight;
		contentLayout.setLayoutParams(layoutParams);
	}

	private void initBottomViews() {
		lightSeekBar = (SeekBar) findView(R.id.newsdetail_bottom_light_seekBar);
		lightSeekBar.setOnSeekBarChangeListener(this);
		lightLayout = findView(R.id.newsdetail_bottom_light_layout);
		findView(R.id.newsdetail_bottom_light_back).setOnClickListener(this);

		bottomMoreLayout = findView(R.id.newsdetail_bottom_more_layout);
		bottomMoreBack = (TextView) findView(R.id.newsdetail_bottom_more_back);
		bottomMoreLast = (TextView) findView(R.id.newsdetail_bottom_more_last);
		bottomMoreNext = (TextView) findView(R.id.newsdetail_bottom_more_next);
		bottomMoreButton = (TextView) findView(R.id.newsdetail_bottom_more);
		bottomMoreBack.setOnClickListener(this);
		bottomMoreLast.setOnClickListener(this);
		bottomMoreNext.setOnClickListener(this);
		bottomMoreButton.setOnClickListener(this);

		viewPager = (PhotoViewPager) findView(R.id.photo_viewpager);
		// When the item has a site id, the adapter is built with it. The list handed in is still
		// the empty one from initData and is swapped later through setImages.
		if (currentItem != null && currentItem.getSiteid() != null && !StringUtils.isEmpty(currentItem.getSiteid())) {
			photoAdapter = new PhotoViewPagerAdapter(images, this, currentItem.getSiteid());
		} else {// 兼容接口不返回siteid情况
			photoAdapter = new PhotoViewPagerAdapter(images, this);
		}
		viewPager.setAdapter(photoAdapter);
		viewPager.setMyDirectListener(this);
		viewPager.setOnPageChangeListener(this);
		contentText = (TextView) findView(R.id.photo_content);
		titleText = (TextView) findView(R.id.photo_title);

		viewLine = findView(R.id.viewline);
		contentLayout = (LinearLayout) findView(R.id.photo_content_layout);
		sizeText = (TextView) findView(R.id.photo_size);
		currentSizeText = (TextView) findView(R.id.photo_current_size);
		bottomSizeText = (TextView) findView(R.id.photo_bottom_size);
		bottomCurrentSizeText = (TextView) findView(R.id.photo_bottom_current_size);
		bottomSizeLayout = (LinearLayout) findView(R.id.photo_bottom_size_layout);
		// The small counter strip starts hidden; toggleBottomBar slides it in when it slides the
		// bottom bar out.
		bottomSizeLayout.setVisibility(View.INVISIBLE);
		bottomLayout = (LinearLayout) findView(R.id.photo_bottom_layout);
		backButton = (TextView) findView(R.id.photo_back);
		topBackButton = (TextView) findView(R.id.photo_back_top);

		saveButton = (TextView) findView(R.id.photo_save_bottom);
		topOperationLayout = (RelativeLayout) findView(R.id.photo_operation_layout_top);
		bottomOperationLayout = (RelativeLayout) findView(R.id.photo_operation_layout_bottom);
		shareButton = (TextView) findView(R.id.photo_share_bottom);
		commentButton = (TextView) findView(R.id.photo_comment_bottom);
		commentSizeText = (TextView) findView(R.id.photo_comment_size);
		topCommentSizeText = (TextView) findView(R.id.photo_comment_size_top);

		collectButton = (TextView) findView(R.id.tv_photocollect);
		collectButton.setOnClickListener(this);

		threeModeLayout = (LinearLayout) findView(R.id.ll_threemode);
		threeModeTopLayout = (RelativeLayout) findView(R.id.top_layout_threemode);
		updateCommentVisibility();

	}

	/**
	 * When commenting is allowed, share and comment buttons are shown and the count badge stays
	 * hidden until loadCommentCount finds at least one comment. Otherwise those buttons and the
	 * layout-3 comment entry are removed.
	 */
	private void updateCommentVisibility() {
		if (canComment) {
			if (displayLayout == 1) {
				commentSizeText.setVisibility(View.INVISIBLE);
			} else if (displayLayout == 2) {
			}
			shareButton.setVisibility(View.VISIBLE);
			commentButton.setVisibility(View.VISIBLE);
			commentSizeText.setVisibility(View.INVISIBLE);
		} else {
			commentSizeText.setVisibility(View.INVISIBLE);
			shareButton.setVisibility(View.GONE);
			commentButton.setVisibility(View.GONE);
			threeModeView.hideComments();
		}
	}

	private void setTextIcons() {
		// Each button gets an icon-font glyph from a string resource, drawn in the same grey.
		BgTool.setTextBgIcon(context, backButton, R.string.txicon_top_back_48, R.color.color_666666);
		BgTool.setTextBgIcon(context, topBackButton, R.string.txicon_top_back_48, R.color.color_666666);
		BgTool.setTextBgIcon(context, saveButton, R.string.txicon_down, R.color.color_666666);
		BgTool.setTextBgIcon(context, shareButton, R.string.txicon_share_48, R.color.color_666666);
		BgTool.setTextBgIcon(context, commentButton, R.string.txicon_edit, R.color.color_666666);

		BgTool.setTextBgIcon(context, bottomMoreButton, R.string.txicon_more, R.color.color_666666);
		BgTool.setTextBgIcon(context, bottomMoreNext, R.string.txicon_next_item, R.color.color_666666);
		BgTool.setTextBgIcon(context, bottomMoreLast, R.string.txicon_last_item, R.color.color_666666);
		BgTool.setTextBgIcon(context, bottomMoreBack, R.string.txicon_bottom_back, R.color.color_666666);
	}

	@Override
	protected void afterViewInit() {
		// 三横型显示分享界面

		if (displayLayout == 3) {
			ActivityUtils.initShareSDKData(activity);
			sharePopup = new SharePopupWindow(this, 2);
		}

		backButton.setOnClickListener(this);
		topBackButton.setOnClickListener(this);
		saveButton.setOnClickListener(this);
		// In layout 3 the caption drag goes through the top bar's touch listener instead, so
		// contentLayout is not wired here.
		if (displayLayout != 3) {
			contentLayout.setOnTouchListener(this);
		}

		commentButton.setOnClickListener(this);
		shareButton.setOnClickListener(this);
		commentSizeText.setOnClickListener(this);
		topCommentSizeText.setOnClickListener(this);
		// Layout 1 shows both operation bars; layout 2 shows only the bottom "more" bar; layout 3
		// shows its own top layout and hides the other bars.
		if (displayLayout == 1) {
			topOperationLayout.setVisibility(View.VISIBLE);
			bottomOperationLayout.setVisibility(View.VISIBLE);
			bottomMoreLayout.setVisibility(View.GONE);
			threeModeLayout.setVisibility(View.GONE);
		} else if (displayLayout == 2) {
			bottomMoreLayout.setVisibility(View.VISIBLE);
			topOperationLayout.setVisibility(View.GONE);
			bottomOperationLayout.setVisibility(View.GONE);
			threeModeLayout.setVisibility(View.GONE);
		} else if (displayLayout == 3) {
			threeModeTopLayout.setVisibility(View.VISIBLE);
			bottomLayout.setVisibility(View.GONE);
			bottomMoreLayout.setVisibility(View.GONE);
			bottomOperationLayout.setVisibility(View.GONE);
			topOperationLayout.setVisibility(View.GONE);
		}
		try {
			// The seek bar starts at the current system brightness. setProgress calls
			// onProgressChanged when the value changes, which writes the value straight back to
			// system settings.
			int nowLight = Settings.System.getInt(getContentResolver(), Settings.System.SCREEN_BRIGHTNESS);
			lightSeekBar.setProgress(nowLight);
		} catch (Settings.SettingNotFoundException e) {
			e.printStackTrace();
		}
		// The first item is loaded only after every view and listener above exists, because the
		// load callbacks update them.
		loadCurrentItem();
		updateCollectIcon();

	}

	private void updateCollectIcon() {
		// Chooses the filled or outline collect glyph from the collected flag.
		if (collected) {
			BgTool.setTextBgIcon(context, collectButton, R.string.txicon_collect_had, R.color.color_666666);
		} else {
			BgTool.setTextBgIcon(context, collectButton, R.string.txicon_un_collect_44, R.color.color_666666);
		}
	}

	/**
	 * Outside layout 3 this fills both counters and the caption. Layout 3 hands the same data to
	 * the top bar. For example, 5 images plus a recommendation page give images.size() of 6, shown
	 * as " / 5". loadCurrentItem calls this with 0 and "" to blank the counters while loading.
	 */
	private void updatePageCounter(int index, String note) {
		if (displayLayout != 3) {
			currentSizeText.setText(index + "");
			bottomCurrentSizeText.setText(index + "");
			if (hasCommendImages) {
				sizeText.setText(" / " + (images.size() - 1));
				bottomSizeText.setText(" / " + (images.size() - 1));
			} else {
				sizeText.setText(" / " + images.size());
				bottomSizeText.setText(" / " + images.size());
			}
			showContent(note);
		} else {
			if (hasCommendImages) {
				threeModeView.showDescription(note, images.size() - 1, index);
			} else {
				threeModeView.showDescription(note, images.size(), index);
			}
		}
	}

	private void showContent(String note) {
		contentText.setText(note);
		// The caption's line count and the title's Layout are only valid after layout, so the
		// measuring runs in a Runnable posted to the text view.
		contentText.post(new Runnable() {

			@Override
			public void run() {
				// The divider line is sized to the caption text height plus the title height.
				viewLine.setLayoutParams(new LinearLayout.LayoutParams(viewLine.getWidth(),
						contentText.getLineHeight() * contentText.getLineCount() + titleText.getLayout().getHeight()));
				contentHeight = contentText.getLineHeight() * contentText.getLineCount()
						+ titleText.getLayout().getHeight() * 2;
			}
		});
	}

	/**
	 * 加载当前图集新闻项（大图或者套图）
	 */
	private void loadCurrentItem() {
		// This guard ignores overlapping loads and a missing list entity. loading is set only here
		// and cleared by the gallery callbacks.
		if (loading || newsItem == null) {
			return;
		}
		loading = true;

		// currentItem is read again from listPosition, so next/previous navigation takes effect on
		// each reload.
		currentItem = newsItem.getLists().get(listPosition);

		collectStore = new DatabaseProvider<CollectData>(this);// 判断当前是否已经收藏过当前新闻
		// Resetting topicId before fetching the new topic keeps a comment click from using the
		// previous item's topic. Passing false fetches the id without opening the reply screen.
		topicId = 0L;
		loadCyanTopic(false);
		String where;
		// The WHERE clause and selectionArgs must have the same number of placeholders. An item
		// with an empty site id matches on contentid alone with one argument; otherwise contentid
		// and siteid give two arguments.
		if (StringUtils.isEmpty(currentItem.getSiteid())) {
			where = " where contentid = ?";
		} else {
			where = " where contentid = ? and siteid = ?";
		}
		String[] selectionArgs = null;
		if (StringUtils.isEmpty(currentItem.getSiteid())) {
			selectionArgs = new String[] { currentItem.getContentid() + "" };
		} else {
			selectionArgs = new String[] { currentItem.getContentid() + "", currentItem.getSiteid() };
		}
		// Looks for the item in the "collects" table and pushes the result to the bottom menu.
		collected = DatabaseManager.getInstance(DetailPicItemActivity.this).exists(collectStore, CollectData.class,
				"collects", where, selectionArgs);
		bottomMenuAdapter.updateCollectItem(collected);

		loadCommentCount();

		updatePageCounter(0, "");
		liked = false;// 所加载的内容是否已赞过

		// Marks the content as read and keeps the return value in praised.
		praised = ReadedRecords.markContentRead(this, currentItem.getContentid());
		liked = false;

		// App id 2 is a gallery and is loaded here. Any other type is forwarded to
		// startNewsDetailActivity with the list and current position, and this activity finishes.
		int type = currentItem.getAppid();
		switch (type) {
		case 2:
			// The spinner placeholder covers the screen and the pager is hidden until the detail
			// arrives.
			showLoadState(R.drawable.loading, R.string.loading);
			bigImageLayout.setVisibility(View.VISIBLE);
			viewPager.setVisibility(View.INVISIBLE);
			requestHandle = ApiManager.getInstance().loadGalleryDetail(context, currentItem.getContentid(),
					currentItem.getSiteid(),

					new AccountCallbacks.GalleryCallback() {

						@Override
						public void onFailure(String errorSr) {
							// loading is cleared on failure as well, so a click on the placeholder
							// can retry.
							loading = false;
							showLoadState(R.drawable.loading_cup, R.string.load_fail);
						}

						@Override
						public void onSuccess(GalleryDeailEntity data) {
							loading = false;
							if (data == null || data == null) {
								showLoadState(R.drawable.comment_nodata, R.string.load_fail_null);
							} else {
								if (!StringUtils.isEmpty(data.getStat_url())) {
									ApiManager.getInstance().requestStatUrl(activity, null, data.getStat_url());// 阅读次数统计
								}
								// A new gallery always starts on its first page.
								viewPager.setCurrentItem(0);
								viewPager.setVisibility(View.VISIBLE);
								bigImageLayout.setVisibility(View.GONE);
								galleryDetail = data;

								currentIndex = 1;
								// The recommendations are added as one extra GalleryImages page at
								// the end of the list taken from the detail. hasCommendImages then
								// drives the counters and how the last page hides the bars.
								images = galleryDetail.getImages();
								if (data.getCommends() != null) {
									GalleryImages gallery = new GalleryDeailEntity().new GalleryImages();
									gallery.setCommendsImgs(data.getCommends());
									images.add(gallery);
									hasCommendImages = true;
								} else {
									hasCommendImages = false;
								}
								photoAdapter.setImages(images);
								titleText.setText(galleryDetail.getTitle());
								if (displayLayout == 3) {
									threeModeView.bindGalleryEntity(galleryDetail);
									threeModeLayout.setVisibility(View.VISIBLE);
								}
								// The counter starts at 1 with the first image's note as caption.
								updatePageCounter(currentIndex, images.get(0).getNote());
								// The "SYS_READ" key is sent through ActivityUtils.getIntegarl
								// once a gallery loads.
								ActivityUtils.getIntegarl(activity, "SYS_READ");

							}
						}

					});
			break;
		default:
			Bundle bundle = new Bundle();
			newsItem.setPosition(listPosition);
			bundle.putSerializable("entity", newsItem);
			ActivityUtils.startNewsDetailActivity(this, type, new Intent(), bundle, currentItem, true);
			finishActi(this, 1);
			break;
		}
	}

	private static final int SDK_WRITE_SETTING_REQUEST_CODE = 100;

	/**
	 * Dispatches clicks by view id. The ids cover both the layout-1/2 buttons and the layout-3 top
	 * bar buttons, which send their clicks here too.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.three_zan:
			praise();
			break;
		case R.id.three_wxfriends:
			// Builds a share entity from the loaded detail and shares straight to item 0 of the
			// share popup, with no popup shown.
			if (galleryDetail != null) {
				NewsDetailEntity entity = new NewsDetailEntity();
				entity.setTitle(galleryDetail.getTitle());
				entity.setShare_url(galleryDetail.getShare_url());
				entity.setShare_image(galleryDetail.getShare_image());
				entity.setSummary(galleryDetail.getSummary());
				entity.setContentid(galleryDetail.getContentid());
				sharePopup.setDetail(entity, collected);
				sharePopup.onShareItemClick(0);
			}
			break;
		case R.id.three_newsdetail_top_back:
			finishActi(this, 1);
			break;
		case R.id.three_newsdetail_top_more:
			// Fills the same share entity and shows the popup at the bottom of the root view. The
			// listener is set to this activity so onCollect, onCopyLink and the other callbacks
			// come back here.
			if (galleryDetail != null) {
				NewsDetailEntity entity = new NewsDetailEntity();
				entity.setTitle(galleryDetail.getTitle());
				entity.setShare_url(galleryDetail.getShare_url());
				entity.setShare_image(galleryDetail.getShare_image());
				entity.setSummary(galleryDetail.getSummary());
				entity.setContentid(galleryDetail.getContentid());
				sharePopup.setDetail(entity, collected);
				sharePopup.setListener(this);
				sharePopup.initView();
				sharePopup.showAtLocation((View) findViewById(R.id.picdetail_main),
						Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
			}
			break;
		case R.id.photo_back_top:
		case R.id.photo_back:
			finishActi(this, 1);
			break;
		case R.id.news_content_BigImageView:
			// A click on the placeholder retries the load unless a request is already running.
			if (loading) {
				return;
			}
			loadCurrentItem();
			break;
		case R.id.photo_save_bottom:
		case R.id.tv_imageload:
			savePicture();
			break;
		case R.id.photo_comment_size_top:
		case R.id.photo_comment_size:
		case R.id.three_mode_iv:
		case R.id.threemode_comments:
			openComments();
			break;
		case R.id.tv_photocollect:
			// toggleCollect does not refresh this button's glyph, so updateCollectIcon follows it
			// here.
			toggleCollect();
			updateCollectIcon();
			break;
		case R.id.photo_share_bottom:
			share();
			break;
		case R.id.iv_comments:
		case R.id.photo_comment_bottom:
			// If the topic id is still 0, loadCyanTopic(true) fetches it and opens the reply
			// screen on success; otherwise the reply screen opens at once.
			if (canComment) {
				if (topicId == 0L) {
					loadCyanTopic(true);
				} else {
					openReplyComment();
				}
			} else {
				showToast(getString(R.string.notcomment));
			}
			break;
		case R.id.newsdetail_bottom_more_back:
			finishActi(this, 1);
			break;
		case R.id.newsdetail_bottom_more_next:
			// With 5 items and listPosition 4 there is no next item and a toast is shown.
			// Otherwise the position moves on, a PageChangeEvent with the current page number is
			// posted, and the new item loads.
			if (newsItem == null || loading) {
				return;
			}
			if (listPosition < newsItem.getLists().size() - 1) {
				listPosition = listPosition + 1;
				EventBus.getDefault().post(new PageChangeEvent(this.currentIndex));
				loadCurrentItem();
			} else {
				showToast(R.string.no_more_news);
			}
			break;
		case R.id.newsdetail_bottom_more_last:
			// Moves back one item unless already at index 0.
			if (loading) {
				return;
			}
			if (listPosition != 0) {
				listPosition = listPosition - 1;
				EventBus.getDefault().post(new PageChangeEvent(this.currentIndex));
				loadCurrentItem();
			} else {
				showToast(R.string.no_more_new_news);
			}
			break;
		case R.id.newsdetail_bottom_more:
			bottomMenuPopup.show();
			break;
		case R.id.newsdetail_bottom_light_back:
			// Closes the brightness panel. In layout 3 it also brings back the bar that
			// onAdjustBrightness hid.
			if (displayLayout == 3) {
				threeModeLayout.setVisibility(View.VISIBLE);
			}
			lightLayout.setVisibility(View.GONE);
			break;
		default:
			break;
		}
	}

	private void savePicture() {
		// currentIndex is 1-based. For example, page 3 reads images.get(2), which needs at least 3
		// entries. Pages with an empty image URL are skipped.
		if (images != null && images.size() > currentIndex - 1
				&& !StringUtils.isEmpty(images.get(currentIndex - 1).getImage())) {
			AppImageUtils.loadGalleryPic(this, images.get(currentIndex - 1).getImage());
		}
	}

	@Override
	public void onPageScrollStateChanged(int arg0) {

	}

	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {

	}

	/**
	 * Updates the counter and caption for the new page, folds an expanded caption panel, and hides
	 * or restores the bars around the recommendation page.
	 */
	@Override
	public void onPageSelected(int arg0) {
		currentIndex = arg0 + 1;
		updatePageCounter(currentIndex, images.get(arg0).getNote());
		// 如果内容栏处于展开状态，换页时设置成未展开状态
		if (displayLayout != 3 && bottomLayout.getVisibility() == View.VISIBLE) {
			LinearLayout.LayoutParams layoutParams = (android.widget.LinearLayout.LayoutParams) contentLayout
					.getLayoutParams();
			layoutParams.height = collapsedContentHeight;
			contentLayout.setLayoutParams(layoutParams);
			viewPager.clearAnimation();
			if (Build.VERSION.SDK_INT >= 11) {
				viewPager.setAlpha(1);
			}
		}

		if (hasCommendImages) {
			// The recommendation page is the last one. For example, 5 images plus recommendations
			// give size 6, so page index 5 has currentIndex 6 and hides the bars.
			if (currentIndex == images.size()) {
				if (displayLayout == 1) {
					topOperationLayout.setVisibility(View.INVISIBLE);
				} else if (displayLayout == 3) {
					threeModeLayout.setVisibility(View.INVISIBLE);
					threeModeTopLayout.setVisibility(View.INVISIBLE);

				}
				if (displayLayout != 3) {
					// If the last toggle already swapped the bottom bar for the counter strip, the
					// strip is the view to hide; otherwise the bottom bar is hidden.
					if (bottomBarVisible) {
						bottomSizeLayout.setVisibility(View.INVISIBLE);
					} else {
						bottomLayout.setVisibility(View.INVISIBLE);
					}
				}
			} else {
				if (displayLayout == 1) {
					topOperationLayout.setVisibility(View.VISIBLE);
				} else if (displayLayout == 3) {
					// When leaving the recommendation page in layout 3, the top layout takes the
					// same visibility the bottom bar currently has.
					if (threeModeLayout.getVisibility() == View.VISIBLE) {
						threeModeLayout.setVisibility(View.VISIBLE);
						threeModeTopLayout.setVisibility(View.VISIBLE);
					} else {
						threeModeLayout.setVisibility(View.INVISIBLE);
						threeModeTopLayout.setVisibility(View.INVISIBLE);
					}

				}
				if (displayLayout != 3) {
					if (bottomBarVisible) {
						bottomSizeLayout.setVisibility(View.VISIBLE);
					} else {
						bottomLayout.setVisibility(View.VISIBLE);
					}
				}
			}
		}

		// Leaving the last page, whether or not it is a recommendation page, shows both layout-3
		// bars again.
		if (lastPosition == images.size() - 1) {

			if (displayLayout == 3) {
				threeModeTopLayout.setVisibility(View.VISIBLE);
				threeModeLayout.setVisibility(View.VISIBLE);
			}
		}
		lastPosition = arg0;
	}

	/**
	 * Outside layout 3 this swaps the bottom bar and the small counter strip with slide
	 * animations. The pager fades only when the caption panel is taller than DIMEN_300PX: hiding
	 * the bar brings the pager from 0.5 to full opacity, and showing it dims the pager from full
	 * to 0.5. Layout 3 just flips its two bars.
	 */
	public void toggleBottomBar() {
		if (displayLayout != 3) {
			bottomBarVisible = bottomLayout.getVisibility() == View.VISIBLE;
			float start, end;
			if (bottomBarVisible) {
				start = 0.5f;
				end = 1f;
				slideView(bottomBarVisible, bottomLayout, 0f, 1f);
				slideView(!bottomBarVisible, bottomSizeLayout, 1f, 0f);
			} else {
				start = 1f;
				end = 0.5f;
				slideView(bottomBarVisible, bottomLayout, 1f, 0f);
				slideView(!bottomBarVisible, bottomSizeLayout, 0f, 1f);
			}
			if (contentLayout.getHeight() > getResources().getDimension(R.dimen.DIMEN_300PX)) {
				fadeView(bottomBarVisible, viewPager, start, end);
			}
		} else {
			if (threeModeLayout.getVisibility() == View.VISIBLE) {
				hideThreeModeBars();
			} else {
				showThreeModeBars();
			}
		}
	}

	/**
	 * Y offsets are fractions of the view's own height, so 0 is in place and 1 is pushed down by
	 * its full height. The view is made visible at the start so it is drawn while moving. A true
	 * visible flag means the view ends invisible, and false means it ends visible.
	 */
	private void slideView(final boolean visible, final View view, float fromY, float toY) {
		TranslateAnimation translationAnimation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0F,
				Animation.RELATIVE_TO_SELF, 0F, Animation.RELATIVE_TO_SELF, fromY, Animation.RELATIVE_TO_SELF, toY);
		translationAnimation.setDuration(500);
		translationAnimation.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {
				view.setVisibility(View.VISIBLE);
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				if (visible) {
					view.setVisibility(View.INVISIBLE);
				} else {
					view.setVisibility(View.VISIBLE);
				}
			}
		});
		view.startAnimation(translationAnimation);
	}

	/**
	 * Resetting the view alpha to 1 first means only the animation's alpha applies. fillAfter
	 * keeps the final alpha on the view after the 500 ms run until onPageSelected clears the
	 * animation.
	 */
	private void fadeView(final boolean visible, final View view, float alphaStart, float alphaEnd) {
		AlphaAnimation alphaAnimation = new AlphaAnimation(alphaStart, alphaEnd);
		alphaAnimation.setDuration(500);
		if (Build.VERSION.SDK_INT >= 11) {
			view.setAlpha(1f);
		}
		alphaAnimation.setFillAfter(true);
		alphaAnimation.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
			}
		});
		view.startAnimation(alphaAnimation);
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		boolean result = false;
		if (v.getId() == R.id.news_content_BigImageView) {
			result = super.onTouch(v, event);
		} else {
			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				break;
			case MotionEvent.ACTION_MOVE:
				if (displayLayout != 3) {
					resizeContent(event.getRawY() - lastTouchY);
				} else {
					scrollThreeMode(event.getRawY() - lastTouchY);
				}
				break;
			case MotionEvent.ACTION_UP:
				if (displayLayout != 3) {
					resizeContent(event.getRawY() - lastTouchY);
				} else {
					scrollThreeMode(event.getRawY() - lastTouchY);
				}
				break;
			default:
				break;
			}
			lastTouchY = event.getRawY();
			result = true;
		}
		return result;
	}

	private void scrollThreeMode(float distance) {
		// The float distance is truncated to whole pixels before the top bar shrinks by it.
		threeModeView.shrinkHeight((int) distance);
	}

	/**
	 * A positive deltaY (finger moving down) shrinks the panel by delta while it is taller than
	 * the folded height; otherwise it snaps to the folded height with the divider sized for at
	 * most four lines. A negative deltaY grows the panel, since subtracting a negative delta adds
	 * to the height. For example, -20 adds 20 px, up to the screen height minus three bottom-bar
	 * heights.
	 */
	private void resizeContent(float deltaY) {
		if (displayLayout != 3) {
			LinearLayout.LayoutParams layoutParams = (android.widget.LinearLayout.LayoutParams) contentLayout
					.getLayoutParams();
			int delta;
			delta = (int) deltaY;
			if (deltaY > 0) {
				if (contentLayout.getHeight() > collapsedContentHeight) {
					int step = (delta > deltaY) ? delta : (delta + 1);
					layoutParams.height -= delta;
					viewLine.setLayoutParams(new LinearLayout.LayoutParams(viewLine.getWidth(),
							contentText.getLayout().getHeight() + titleText.getLayout().getHeight()));

				} else {
					layoutParams.height = collapsedContentHeight;
					if (contentText.getLineCount() < 4)
						viewLine.setLayoutParams(
								new LinearLayout.LayoutParams(viewLine.getWidth(), contentText.getLineHeight()
										* contentText.getLineCount() + titleText.getLayout().getHeight()));
					else {
						viewLine.setLayoutParams(new LinearLayout.LayoutParams(viewLine.getWidth(),
								contentText.getLineHeight() * 4 + titleText.getLayout().getHeight()));
					}
				}
			} else if (deltaY < 0) {
				// With a 1920 px screen and a 100 px operation bar, growth stops once the panel is
				// 1620 px tall.
				if (contentLayout.getHeight() < screenHeight - bottomOperationLayout.getHeight() * 3) {
					int step = (delta > deltaY) ? (delta - 1) : delta;
					layoutParams.height -= delta;
					viewLine.setLayoutParams(new LinearLayout.LayoutParams(viewLine.getWidth(),
							contentText.getLayout().getHeight() + titleText.getLayout().getHeight()));
				}
			}
			// The new height is applied after either branch, so a zero delta re-applies the
			// unchanged height.
			contentLayout.setLayoutParams(layoutParams);
		}
	}

	/**
	 * Shares the gallery through ShareSDKUtils with the description, or a single space when the
	 * description is empty, plus the share URL, image and title. It then posts the share statistic
	 * for the current item.
	 */
	private void share() {
		if (galleryDetail != null) {
			String dest = " ";
			try {
				if (StringUtils.isEmpty(galleryDetail.getDescription())) {
					dest = " ";
				} else {
					if (galleryDetail.getDescription() == null) {
						dest = " ";
					} else {
						dest = galleryDetail.getDescription();
					}
				}
			} catch (Exception e) {
			}

			ShareSDKUtils.showShare(this, true, null, dest, galleryDetail.getShare_url(),
					galleryDetail.getShare_image(), galleryDetail.getTitle());

			if (currentItem != null) {
				ApiManager.getInstance().postStatistics(activity, null, currentItem.getContentid(), AppConfig.TJs[1]);
			}

		}
	}

	/**
	 * Opens the comment list only when commenting is allowed and the loaded detail has a non-blank
	 * content id and title; otherwise a toast is shown. boolDoubleClick is cleared for 500 ms so a
	 * quick second tap cannot open the screen twice.
	 */
	private void openComments() {
		if (canComment) {
			if (galleryDetail == null) {
				ToastUtils.show(context, getResources().getString(R.string.article_parameter_wrong));
			} else {
				String content_id = galleryDetail.getContentid() + "";
				String content_title = galleryDetail.getTitle();

				if (content_id.trim().equals("")) {
					showToast(R.string.article_parameter_wrong);
				} else {
					if (content_title == null || content_title.trim().equals("")) {
						ToastUtils.show(context, getResources().getString(R.string.article_parameter_wrong));
					} else {
						if (boolDoubleClick) {
							boolDoubleClick = false;
							Intent intent = new Intent(context, CommentFloorListActivity.class);

							intent.putExtra("topicSourceId", content_id);
							context.startActivity(intent);
							AnimationUtil.setAcitiityAnimation(this, 0);
							doubleHandler.postDelayed(new Runnable() {

								@Override
								public void run() {
									boolDoubleClick = true;
									doubleHandler.removeCallbacks(this);
								}
							}, 500);
						}
					}
				}
			}
		} else {
			showToast(getString(R.string.notcomment));
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case 500:
				loadCommentCount();
				break;

			default:
				break;
			}
		}
		if (requestCode == SDK_WRITE_SETTING_REQUEST_CODE) {
			if (Build.VERSION.SDK_INT >= 23) {
				if (!Settings.System.canWrite(this)) {
					finish();
				} else {
					startNormalWork();
				}
			}
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		bottomMenuPopup.dismiss();
		switch (bottomMenuAdapter.getItem(position).getIndex_position()) {
		case zanIndex:
			praise();
			break;
		case collectIndex:
			toggleCollect();
			break;
		case shareIndex:
			share();
			break;
		case commentIndex:
			openComments();
			break;
		case saveIndex:
			savePicture();
			break;
		case lightIndex:
			lightLayout.setVisibility(View.VISIBLE);
			break;
		default:
			break;
		}
	}

	// 点赞
	private void praise() {
		// A like is allowed once per loaded item, because loadCurrentItem resets liked. Layout 3
		// shows the count as getDigg() + 1 at once without waiting for the server. The digg call
		// is sent with a null callback.
		if (currentItem == null || liked) {
			showToast(getString(R.string.zan_over));
			return;
		}
		if (displayLayout == 3) {
			if (galleryDetail != null) {
				threeModeView.setZanNums(galleryDetail.getDigg() + 1);
			}
		} else {
			bottomMenuAdapter.updateCollectItem(liked);
		}

		ApiManager.getInstance().digg(DetailPicItemActivity.this, currentItem.getContentid(), null);
		// The guard above ensures liked is false here, so this always sets it to true.
		liked = !liked;
		ActivityUtils.getIntegarl(activity, "SYS_LIKE");
		ToastUtils.show(DetailPicItemActivity.this, getResources().getString(R.string.zan_success));
		ApiManager.getInstance().postStatistics(activity, null, currentItem.getContentid(), AppConfig.TJs[0]);
	}

	// 收藏操作
	private void toggleCollect() {

		DbExecutor<CollectData> store = this.collectStore;
		try {
			if (store != null) {
				CollectData data = buildCollectData();
				// 已经收藏，取消收藏
				if (this.collected) {
					if (data != null) {
						DatabaseManager.getInstance(DetailPicItemActivity.this).delete(collectStore, data);
					}
					showToast(R.string.uncollectsuccess);
				} else {
					if (data != null) {
						DatabaseManager.getInstance(DetailPicItemActivity.this).save(collectStore, data);
					}
					ActivityUtils.getIntegarl(activity, "SYS_COLLECT");
					showToast(R.string.collectsuccess);
				}
				this.collected = !this.collected;
				bottomMenuAdapter.updateCollectItem(this.collected);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Returns null when no item is loaded. Thumbnails are joined with "$", so ["a","b","c"]
	 * becomes "a$b$c", and a missing or empty list gives "".
	 */
	private CollectData buildCollectData() {
		CollectData data = null;
		if (this.currentItem != null) {
			StringBuffer stringBuffer = null;
			if (this.currentItem.getThumbs() != null) {
				List<String> imaList = this.currentItem.getThumbs();
				if (imaList.size() > 0) {
					stringBuffer = new StringBuffer();
					for (int i = 0; i < imaList.size(); i++) {
						stringBuffer.append(imaList.get(i));
						if (i != imaList.size() - 1) {
							stringBuffer.append("$");
						}
					}
				}
			}
			data = new CollectData(currentItem.getContentid(), this.currentItem.getTitle(),
					this.currentItem.getSummary(),
					this.currentItem.getThumb(), this.currentItem.getAppid(),
					this.currentItem.getComments(), this.currentItem.getMenuID(),
					stringBuffer == null ? "" : stringBuffer.toString(),
					this.currentItem.getUrl(), this.currentItem.getPalytime(), this.currentItem.getSiteid());
		}
		return data;
	}

	@Override
	public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
		Settings.System.putInt(getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, progress);
	}

	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {
	}

	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {
	}

	@Override
	public void onDirectAction(int direct) {
		switch (direct) {
		case 0:
			finishActi(this, 1);
			break;
		default:
			break;
		}
	}

	// 加载评论数
	public void loadCommentCount() {
		// Fetches the Cyan comment count by content id. The bottom badge shows only outside layout
		// 1, and the top badge only outside layout 2; both need commenting allowed and a count
		// above 0. Layout 3 writes the count to its bar only when it is above 0. Failures are
		// ignored and leave the old values.
		if (currentItem != null) {
			String content_id = currentItem.getContentid() + "";
			cyanSdk.getCommentCount(content_id, "", topicId, new CyanRequestListener<TopicCountResp>() {

				@Override
				public void onRequestSucceeded(TopicCountResp data) {
					commentSizeText.setText(data.count + "");
					if (displayLayout != 1) {
						if (canComment && data.count > 0)
							commentSizeText.setVisibility(View.VISIBLE);
						else
							commentSizeText.setVisibility(View.INVISIBLE);
					} else {
						commentSizeText.setVisibility(View.INVISIBLE);
					}
					topCommentSizeText.setText(data.count + "");
					if (displayLayout == 3 && data.count > 0)
						threeModeView.setCommentsText(data.count + "");
					if (displayLayout != 2) {
						if (canComment && data.count > 0) {
							topCommentSizeText.setVisibility(View.VISIBLE);
						} else {
							topCommentSizeText.setVisibility(View.INVISIBLE);
						}
					} else {
						topCommentSizeText.setVisibility(View.INVISIBLE);
					}
				}

				@Override
				public void onRequestFailed(CyanException exception) {

				}
			});
		}
	}

	public void loadCyanTopic(final boolean isComment) {

		// Only one topic request runs at a time. The toast is suppressed while an item is loading,
		// so the call made by loadCurrentItem stays silent.
		if (commenting) {
			if (!loading)
				showToast(R.string.loading_news_comment);
			return;
		} else if (currentItem != null) {
			commenting = true;
			String content_id = currentItem.getContentid() + "";
			cyanSdk.loadTopic(content_id, "", "", null, 0, 0, null, "", 0, 0,

					new CyanRequestListener<TopicLoadResp>() {
						@Override
						public void onRequestSucceeded(TopicLoadResp data) {
							commenting = false;
							// If the user has moved to another item before the answer comes back,
							// the stale topic id is dropped. commenting is still cleared first so
							// new requests can start.
							if (!content_id.equals(currentItem.getContentid() + "")) {
								return;
							}
							topicId = data.topic_id;
							// When the request started from a comment click, the reply screen
							// opens as soon as the id is known.
							if (isComment) {
								openReplyComment();
							}
						}

						@Override
						public void onRequestFailed(CyanException exception) {
							commenting = false;
						}
					});
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The pending gallery request handle is passed to cancleApiRequest when the activity is
		// destroyed.
		cancleApiRequest(context, requestHandle);
	}

	// 打开回复评论
	private void openReplyComment() {
		// Request code 500 makes onActivityResult reload the comment count when the reply screen
		// returns RESULT_OK.
		Intent intent = new Intent(context, ReplyCommentActivity.class);
		intent.putExtra("topic_id", topicId);
		startActivityForResult(intent, 500);
	}

	@Override
	public void onCollect() {
		// 收藏
		toggleCollect();
	}

	@Override
	public void onCopyLink() {
		// Copies the gallery share URL only when the detail has loaded; the toast follows in
		// either case.
		ClipboardManager cmb = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
		if (galleryDetail != null) {
			cmb.setText(galleryDetail.getShare_url());
		}
		showToast(getString(R.string.copyto));
	}

	@Override
	public void onAdjustFontSize() {
	}

	@Override
	public void onRefresh() {
		loadCurrentItem();
	}

	private void showThreeModeBars() {
		threeModeLayout.setVisibility(View.VISIBLE);
		threeModeTopLayout.setVisibility(View.VISIBLE);
	}

	private void hideThreeModeBars() {
		threeModeLayout.setVisibility(View.INVISIBLE);
		threeModeTopLayout.setVisibility(View.INVISIBLE);
	}

	@Override
	public void onAdjustBrightness() {
		threeModeLayout.setVisibility(View.INVISIBLE);
		lightLayout.setVisibility(View.VISIBLE);
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (displayLayout == 1 && newsItem != null) {
			if (topicId != 0L) {
				loadCommentCount();
			}
		}
		if (displayLayout == 3 && newsItem != null) {
			if (topicId != 0L) {
				loadCommentCount();
			}
		}

	}

}

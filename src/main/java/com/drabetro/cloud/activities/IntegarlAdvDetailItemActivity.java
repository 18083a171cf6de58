/*
 * Fetches an integral advertisement detail by the flash_id extra and renders it in a web view
 * built from an asset HTML template. afterViewInit registers for network events, reads the screen
 * height and the saved text size, fills the template's FONTSIZE token and then starts the request.
 * The callback either inserts a new web view holding the detail body or shows a failure state on
 * the overlay layout. Tapping the overlay image retries, a strong horizontal fling or the back
 * button finishes, and onDestroy tears down the web view, cancels the request and unregisters.
 */
package com.drabetro.cloud.activities;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.drabetro.cloud.api.AccountCallbacks;
import com.drabetro.cloud.api.ApiManager;
import com.drabetro.cloud.base.BaseActivity;
import com.drabetro.cloud.entities.EBNetStateEntity;
import com.drabetro.cloud.entities.IntegarlAdvDetailEntityData;
import com.drabetro.cloud.views.ArticleWebView_new;
import com.drabetro.cloud.views.NewsDetailVideoView;
import com.drabetro.fszx.R;
import com.cmstopcloud.librarys.utils.AnimationUtil;
import com.cmstopcloud.librarys.utils.AppUtil;
import com.cmstopcloud.librarys.utils.BgTool;
import com.cmstopcloud.librarys.utils.XmlUtils;

import de.greenrobot.event.EventBus;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

/**
 *  积分广告详情 
 * 
 */
@TargetApi(Build.VERSION_CODES.HONEYCOMB)
public class IntegarlAdvDetailItemActivity extends BaseActivity implements AccountCallbacks.DetailCallback {

	private IntegarlAdvDetailEntityData detailEntity;
	private RelativeLayout contentLayout;
	private RelativeLayout bigImageLayout;
	private ArticleWebView_new webView;
	private NewsDetailVideoView videoView;
	private TextView loadText,titleText;
	private ProgressBar loadProgress;
	private android.widget.ImageView addLoadImage;
	/**
	 * Handle of the latest detail request, kept so that onDestroy can cancel it; each retry
	 * overwrites it.
	 */
	private com.loopj.android.http.RequestHandle requestHandle;

	private String htmlTemplate, flashId;
	private List<String> textList = new ArrayList<String>();
	private ApiManager dataManager;
	/**
	 * Full display height in pixels; onFling only acts when the gesture ends at a raw y above this
	 * value.
	 */
	private float screenHeight;
	private XmlUtils xmlUtils;

	@Override
	protected int getLayoutId() {
		return R.layout.aty_newsitemdetail;
	}

	@Override
	protected void initData(Bundle savedInstanceState) {
		flashId = getIntent().getStringExtra("flash_id");
		dataManager = ApiManager.getInstance();
		xmlUtils = XmlUtils.getInstance(this);
	}

	@Override
	protected void initView() {
		contentLayout = (RelativeLayout) findView(R.id.newsdetail_content);
		bigImageLayout = (RelativeLayout) findView(R.id.news_content_BigImageView);
		bigImageLayout.setOnClickListener(this);
		bigImageLayout.setOnTouchListener(this);
		addLoadImage = (android.widget.ImageView) findView(R.id.add_load_image);
		addLoadImage.setOnClickListener(this);
		loadProgress = (ProgressBar)findView(R.id.add_load_progress);
		loadText = (TextView) findView(R.id.add_load_text);
		findView(R.id.newsdetail_bottom_layout).setVisibility(View.GONE);
		findView(R.id.three_newsdetail_top_more).setVisibility(View.INVISIBLE);
		findView(R.id.newsdetail_top_commentnum).setVisibility(View.INVISIBLE);
		TextView back = (TextView) findView(R.id.newsdetail_top_back);
		TextView tv = (TextView) findView(R.id.tv);
    	titleText = (TextView) findView(R.id.three_newsdetail_centre);
    	titleText.setVisibility(View.VISIBLE);
    	titleText.setTextColor(-16777216);
		back.setVisibility(View.VISIBLE);
		back.setOnClickListener(this);
		BgTool.setTextBgIcon(this, back, R.string.txicon_top_back_48,R.color.color_999999);
		BgTool.setTextBgIcon(this, tv, R.string.txicon_top_back_48,R.color.color_999999);
		tv.setVisibility(View.INVISIBLE);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.newsdetail_top_close:
			case R.id.newsdetail_top_back:
				finishActi(this, 1);
				break;
			case R.id.add_load_image:
				showLoadState(R.drawable.loading,R.string.loading);
				loadDetail();
				break;
			default:
				break;
		}
	}
	/**
	 * The loading drawable is never shown itself: it switches to the progress spinner. Any other
	 * drawable is shown in the image view, with the spinner hidden.
	 */
	private void showLoadState(int drawableId,int strId) {
		if (drawableId == R.drawable.loading){
			loadProgress.setVisibility(View.VISIBLE);
			addLoadImage.setVisibility(View.GONE);
		}else {
			addLoadImage.setVisibility(View.VISIBLE);
			loadProgress.setVisibility(View.GONE);
			addLoadImage.setImageResource(drawableId);
		}
		loadText.setText(strId);
	}

	@Override
	protected void afterViewInit() {
		EventBus.getDefault().register(this, "onNetStateListener", EBNetStateEntity.class);
		WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
		int height = wm.getDefaultDisplay().getHeight();
		this.screenHeight = height;
		String replaceTxt = "18px";
		// The saved size index maps to CSS pixels: 0 gives 16px, 1 (the default when unset) gives
		// 18px, 2 gives 20px and 3 gives 22px. Any other value keeps 18px.
		int fontSize = xmlUtils.getKeyIntValue("textSize", 1);
		if (fontSize == 0) {
			replaceTxt = "16px";
		} else if (fontSize == 1) {
			replaceTxt = "18px";
		} else if (fontSize == 2) {
			replaceTxt = "20px";
		} else if (fontSize == 3) {
			replaceTxt = "22px";
		}
		// The template is read and sized once, before the first loadDetail call, because onSuccess
		// only puts the body into it.
		htmlTemplate = AppUtil.getFromAssets(this, "html/articlemode3.html").replace("FONTSIZE", replaceTxt);
		loadDetail();
	}

	private void loadDetail() {
		// This activity is the callback, so the result arrives in onSuccess or onFailure.
		requestHandle = dataManager.getIntegarlAdvDetail(this, this.flashId, this);
	}

	@Override
	public void onFailure(String errorSr) {
		// The overlay is shown again in case an earlier success hid it. Its failure image is the
		// view whose tap retries the load.
		bigImageLayout.setVisibility(View.VISIBLE);
		showLoadState(R.drawable.loading_cup, R.string.load_fail);
	}

	@Override
	public void onSuccess(IntegarlAdvDetailEntityData entity) {
		// A null result means no data: the no-data state is shown, but the overlay's visibility is
		// not changed here.
		if (entity != null) {
			textList.clear();
			detailEntity = entity;
			titleText.setText(entity.getDetail().getName());
			// A fresh web view is built for each successful result and added at index 0, so it is
			// drawn beneath the layout's other children, the overlay included.
			webView = new ArticleWebView_new(this);
			webView.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
			contentLayout.addView(webView, 0);
			// The detail body replaces the CMXYNSDI token in the already sized template.
			webView.loadContent(null, htmlTemplate.replace("CMXYNSDI", detailEntity.getDetail().getDetail()));
			hideBigImageLayout();
		} else {
			showLoadState(R.drawable.comment_nodata, R.string.load_fail_null);
		}

	}

	private void hideBigImageLayout() {
		bigImageLayout.setVisibility(View.GONE);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		releaseWebView();
		cancleApiRequest(this, requestHandle);
		EventBus.getDefault().unregister(this);
	}

	private void releaseWebView() {
		destroyWebView();
	}

	private void destroyWebView() {
		if (webView != null) {
			// pause the WebView via reflection before it is destroyed
			try {
				Method m = webView.getClass().getMethod("onPause");
				m.invoke(webView, (Object[]) null);
			} catch (Exception e) {
				e.printStackTrace();
			}
			// The view is taken out of the hierarchy before it is destroyed. Clearing the field
			// afterwards makes a second call do nothing.
			contentLayout.removeView(webView);
			webView.release();
			webView.destroyDrawingCache();
			webView.destroy();
			webView = null;
		}
	}

	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,float velocityY) {
		// Signed finger travel in pixels between the start and end events.
		int rawX = (int) (e2.getX() - e1.getX());
		int rawy = (int) (e2.getY() - e1.getY());
		// Needs a fling that is mostly horizontal, first by velocity and then by distance. With dx
		// 300 and dy 50, 300 − 50 = 250 exceeds 200 and the screen closes; with dx 220 and dy 40
		// the margin is 180 and nothing happens.
		if (Math.abs(velocityX) > Math.abs(velocityY) && Math.abs(velocityX) > 0 && e2.getRawY() < screenHeight) {
			if ((Math.abs(rawX) - Math.abs(rawy)) > 200) {
				finishActi(this, 1);
				AnimationUtil.setAcitiityAnimation(this, 1);
			}
		}
		// Returning false leaves the gesture unconsumed in every case.
		return false;
	}

	/**
	 * Delivered by EventBus under the name registered in afterViewInit; only a connected state is
	 * acted on.
	 */
	public void onNetStateListener(EBNetStateEntity entity) {
		if (entity.isConnected) {
			// videoView is never assigned in this class, so it is null here.
			if (videoView != null) {
				videoView.resumeVideo();
			}
		}
	}
}

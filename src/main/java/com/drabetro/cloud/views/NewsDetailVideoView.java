/*
 * Builds a news video detail view that plays either an uploaded video in a native player or a
 * web-hosted video in a web view, with the article text shown below in a second web view. The
 * constructor that takes a web view client inflates the layout and keeps two view stubs. showVideo
 * inflates one of those stubs depending on the entity type and records the choice in playerType.
 * setnavType must run first: it prepares the HTML template that setWebData fills with the article
 * content, and its nav type is passed on to the native player. Lifecycle calls from the host are
 * routed by playerType to the native player or, through reflection, to the web view.
 */
package com.drabetro.cloud.views;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewStub;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.drabetro.cloud.activities.DetailNewsItemActivity;
import com.drabetro.cloud.entities.AdEntity;
import com.drabetro.cloud.entities.NewsDetailEntity;
import com.drabetro.fszx.R;
import com.cmstopcloud.librarys.utils.AppUtil;
import com.cmstopcloud.librarys.utils.BgTool;
import com.cmstopcloud.librarys.utils.StringUtils;
import com.cmstopcloud.librarys.utils.XmlUtils;

import java.lang.reflect.InvocationTargetException;

/****
 * 文章详细的视频
 * 
 * 
 */
@SuppressWarnings("deprecation")
public class NewsDetailVideoView extends LinearLayout {
	/**
	 * Asset HTML with the font size already put in; stays null until setnavType is called with 2
	 * or 3.
	 */
	private String htmlTemplate;// 模板
	private Context context;
	private ViewStub localViewStub;// 上传视频的ViewStub
	private ViewStub youkuViewStub;// 优酷的ViewStub
	private VideoDetailView videoView; // 本地新闻的视屏部分
	private ArticleWebView_new describeWebView;// 本地新闻的描述View
	private TextView topBackView;
	private TextView topMoreView;
	private RelativeLayout topLayout;
	/**
	 * "upload" selects the native player and any other value the web-view branch;
	 * dispatchPlayerState branches on it.
	 */
	private String playerType;
	private String videoUrl;
	private ArticleWebView_new webView;// 优酷视频webView

	private ImageView loadImage;
	private TextView loadText;
	private ProgressBar loadProgress;
	private RelativeLayout bigImageLayout;

	/**
	 * Defaults to 2. A value of 3 also shows the overlay top bar in the web-view branch, and any
	 * other value makes setWebData load raw content against a base URL.
	 */
	private int navType=2;

	/**
	 * Only stores the context; no layout is inflated, so the stubs and the describe view stay null
	 * for instances made this way.
	 */
	public NewsDetailVideoView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
	}

	public NewsDetailVideoView(Context context,
			final DetailNewsItemActivity.ArticleWebViewClient webViewClient) {
		super(context);
		if (getChildCount() != 0) {
			removeAllViews();
		}
		this.context = context;
		// Inflates with a null root and adds the result. The describe view takes the client passed
		// in, so that client handles navigation in the article text.
		View view = LayoutInflater.from(context).inflate(R.layout.view_videodeail, null);
		localViewStub = (ViewStub) view.findViewById(R.id.videoview_local);
		youkuViewStub = (ViewStub) view.findViewById(R.id.mp4youku_videoview);
		describeWebView = (ArticleWebView_new) view.findViewById(R.id.video_describe);
		describeWebView.setWebViewClient(webViewClient);
		this.addView(view);
	}
	
	/**
	 * Reads the saved text size (default 1) and maps 0, 1, 2, 3 to 16, 18, 20, 22px, so an unknown
	 * value stays at 18px. That size replaces the FONTSIZE marker in the template for nav type 3
	 * or 2; other nav types leave htmlTemplate as it was.
	 */
	public void setnavType(int navType){
		this.navType=navType;
		int textSize = XmlUtils.getInstance(context).getKeyIntValue(
				"textSize", 1);
		String replaceTxt = "18px";
		if (textSize == 0) {
			replaceTxt = "16px";
		} else if (textSize == 1) {
			replaceTxt = "18px";
		} else if (textSize == 2) {
			replaceTxt = "20px";
		} else if (textSize == 3) {
			replaceTxt = "22px";
		}
		if(navType==3){
			htmlTemplate = AppUtil.getFromAssets(context,
					"html/videomode3.html").replace("FONTSIZE",
					replaceTxt);
		}else if(navType==2){
			htmlTemplate = AppUtil.getFromAssets(context,
					"html/detailvideo.html").replace("FONTSIZE",
					replaceTxt);
		}
	}

	/**
	 * The player takes navType as it is at inflation time, so setnavType has to be called before
	 * showVideo.
	 */
	private void initVideoView(View local_videoview) {
		videoView = (VideoDetailView) local_videoview.findViewById(R.id.layout_videoview);
		videoView.setnavType(navType);
	}

	/**
	 * Wires the embedded web view to LoadingWebViewClient, which drives the loading overlay found
	 * here. It also draws the back and more icons in white, and shows the top bar only for nav
	 * type 3.
	 */
	private void initDescribeView(View video_describe,
			OnClickListener onclick) {
		webView = (ArticleWebView_new) video_describe.findViewById(R.id.mvideoweb);
		webView.setWebViewClient(new LoadingWebViewClient());
		webView.setWebChromeClient(new WebChromeClient());
		bigImageLayout = (RelativeLayout) video_describe.findViewById(R.id.news_content_BigImageView);
		loadImage = (ImageView) video_describe.findViewById(R.id.add_load_image);
		loadText = (TextView) video_describe.findViewById(R.id.add_load_text);
		loadProgress = (ProgressBar)video_describe.findViewById(R.id.add_load_progress);
		
		topLayout = (RelativeLayout) video_describe.findViewById(R.id.top_layout_threemode);
		topBackView = (TextView) video_describe.findViewById(R.id.three_newsdetail_top_back);
		BgTool.setTextBgIcon(context, topBackView, R.string.txicon_top_back_48, R.color.color_ffffff);
		topMoreView = (TextView) video_describe.findViewById(R.id.three_newsdetail_top_more);
		BgTool.setTextBgIcon(context, topMoreView, R.string.txicon_three_more, R.color.color_ffffff);
		
		if(navType==3){
			topLayout.setVisibility(View.VISIBLE);
		}
	}

	public LinearLayout getParentView() {
		return this;
	}

	public ArticleWebView_new getVideoDescribe() {
		return describeWebView;
	}
	public ArticleWebView_new getYKVideoview() {
		return webView;
	}
	
	public VideoDetailView getVideoView(){
		return videoView;
	}

	/**
	 * 0 resumes, 1 pauses and 2 releases the native player; other values, or a missing player, are
	 * ignored.
	 */
	public void setVideoPlayState(int playstate) {
		if (videoView != null) {
			if (playstate == 0) {
				videoView.onResume();
			} else if (playstate == 1) {
				videoView.onPause();
			} else if (playstate == 2) {
				videoView.release();
			}
		}
	}

	/**
	 * Needs the native player to exist. true hides the description and enters full screen, and
	 * false reverses both.
	 */
	public void setIslandMode(boolean flag) {
		if (flag) {
			describeWebView.setVisibility(View.GONE);
			videoView.enterFullscreen();

		} else {
			describeWebView.setVisibility(View.VISIBLE);
			videoView.exitFullscreen();
		}
	}
	/**
	 * 1.区分视频类型
	 * 2.区分视频状态
	 * @param playerState
	 */
	public void dispatchPlayerState(char playerState) {
		// 'r', 'p' and 'd' mean resume, pause and destroy, and other characters do nothing. In the
		// web-view branch, destroy only drops the drawing cache.
		if ("upload".equals(playerType)) {
			if(playerState=='r'){
				videoView.onResume();
			}else if(playerState=='p'){
				videoView.onPause();
			}else if(playerState=='d'){
				videoView.release();
			}
		} else {
			if(webView!=null){
				if (playerState == 'r' || playerState == 'p') {
					dispatchWebViewState(playerState);
				}else if(playerState=='d'){
					webView.destroyDrawingCache();
				}
			}
		}
	}

	public void resumeVideo(){
		if (videoView != null)
			videoView.resumeIfAllowed();
	}

	/**
	 * WebView's onResume and onPause are looked up and invoked by reflection. Any failure is only
	 * printed, which leaves the web view in its previous state.
	 */
	private void dispatchWebViewState(char playerState) {
		if (playerState == 'r') {
			try {
				webView.getClass().getMethod("onResume")
						.invoke(webView, (Object[]) null);
			} catch (IllegalAccessException e) {
				e.printStackTrace();
			} catch (IllegalArgumentException e) {
				e.printStackTrace();
			} catch (InvocationTargetException e) {
				e.printStackTrace();
			} catch (NoSuchMethodException e) {
				e.printStackTrace();
			}
		} else if (playerState == 'p') {
			try {
				webView.getClass().getMethod("onPause").invoke(webView, (Object[]) null);
			} catch (IllegalAccessException e) {
				e.printStackTrace();
			} catch (IllegalArgumentException e) {
				e.printStackTrace();
			} catch (InvocationTargetException e) {
				e.printStackTrace();
			} catch (NoSuchMethodException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * A ViewStub can be inflated only once, so this method can run once per instance. The upload
	 * branch allows sensor rotation and hands the click listener to the player. The other branch
	 * locks portrait and wires the top buttons. It then loads the video URL, or shows the empty
	 * tip in its place, and fills in the description.
	 */
	public void showVideo(NewsDetailEntity newsDetailEntity,
			OnClickListener onclick, Activity context) {

		if ("upload".equals(newsDetailEntity.getType())) {//本地视频
			context.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
			View local_video = localViewStub.inflate();
			initVideoView(local_video);
			playerType = "upload";
			videoView.setOnViewListenter(onclick);
		} else {//优酷视频
			context.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
			View videoview_youku=youkuViewStub.inflate();
			initDescribeView(videoview_youku, onclick);
			topBackView.setOnClickListener(onclick);
			topMoreView.setOnClickListener(onclick);
			playerType = "youku";
			if (!StringUtils.isEmpty(newsDetailEntity.getVideo())) {
				videoUrl = newsDetailEntity.getVideo();
					webView.loadUrl(videoUrl);						
			} else {
				// 视频地址为空时展示提示
				setLoadingState(R.drawable.loading_cup, R.string.collectisnull, true);
				webView.setVisibility(View.GONE);
			}
			setWebData(newsDetailEntity);
		}
	}


	/**
	 * Nav types 2 and 3 both replace the content marker in the prepared template, so setnavType
	 * must have run for them. Other nav types load the raw content with the entity's resource URL
	 * as base.
	 */
	public void setWebData(NewsDetailEntity entity) {
		if(navType==3){
			describeWebView.loadHtml(htmlTemplate.replace("CMXYNSDI", entity.getContent()));
		}else if(navType==2){
			describeWebView.loadHtml(htmlTemplate.replace("CMXYNSDI", entity.getContent()));
		}else {
			describeWebView.loadHtmlWithBase(entity.getResource_url(), entity.getContent());
		}
	}

	/**带广告的视频播放页
	 * adentity 视频广告数据
	 * */
	public void showVideoWithAd(NewsDetailEntity newsDetailEntity,OnClickListener onclick,
				Activity context,AdEntity adentity) {
		// Relies on the player created by the upload branch of showVideo; the player is fixed to a
		// 16:9 ratio before the news and ad data are set. A null entity does nothing.
		if(newsDetailEntity!=null){
			videoView.setVideoSize(16, 9);
			videoView.setNewsWithAd(newsDetailEntity, adentity);
			setWebData(newsDetailEntity);
		}
	}

	/**
	 * With isVisibility false, the overlay is hidden and the other arguments are ignored. The
	 * loading drawable selects the spinner instead of the image, so R.drawable.loading is never
	 * set as the image.
	 */
	private void setLoadingState(int id, int tipId, boolean isVisibility) {
		if (isVisibility) {
			bigImageLayout.setVisibility(View.VISIBLE);
			if(id==R.drawable.loading){
				loadProgress.setVisibility(View.VISIBLE);
				loadImage.setVisibility(View.GONE);
			}else{
				loadImage.setVisibility(View.VISIBLE);
				loadProgress.setVisibility(View.GONE);
				loadImage.setImageResource(id);
			}
			loadText.setText(tipId);
		} else {
			bigImageLayout.setVisibility(View.GONE);
		}
	}

	/**
	 * Keeps all navigation inside the web view. It shows the spinner when a page starts, shows the
	 * empty tip on an error, and hides the overlay when a page finishes.
	 */
	public class LoadingWebViewClient extends WebViewClient {
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			return false;
		}

		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			super.onPageStarted(view, url, favicon);
			setLoadingState(R.drawable.loading, R.string.loading, true);
		}

		@Override
		public void onReceivedError(WebView view, int errorCode,
				String description, String failingUrl) {
			super.onReceivedError(view, errorCode, description, failingUrl);
			setLoadingState(R.drawable.loading_cup, R.string.collectisnull,
					true);
		}

		public void onPageFinished(WebView view, String url) {
			super.onPageFinished(view, url);
			setLoadingState(R.drawable.loadfail_default_bg, R.string.collectisnull, false);
		}
	}
	/**
	 * Reloads the description content only if the describe view was inflated.
	 */
	public void refreshDescribe(){
		if(describeWebView!=null){
			describeWebView.refreshContent();
		}
	}
}

/*
 * Loads a platform account's news article by content id, fills the header views from the response,
 * and renders the article body in a web view. The page reports its own measured height back
 * through the JavaScript method resize, which sets the web view's height. Taps drive praising,
 * following or unfollowing the account, sharing, opening the account page and retrying a failed
 * load. Following needs a stored login, and an EventBus login event repeats the follow request. A
 * praise is saved to a local database so isPraised can block repeats on later visits.
 */
package com.drabetro.cloud.activities;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.util.Patterns;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.webkit.JavascriptInterface;
import android.webkit.SslErrorHandler;
import android.webkit.ValueCallback;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.drabetro.cloud.api.AccountCallbacks;
import com.drabetro.cloud.api.ApiManager;
import com.drabetro.cloud.base.ActivityUtils;
import com.drabetro.cloud.base.AppImageUtils;
import com.drabetro.cloud.base.BaseActivity;
import com.drabetro.cloud.base.FileUtils;
import com.drabetro.cloud.base.ImageOptionsUtils;
import com.drabetro.cloud.bridge.JsBridge;
import com.drabetro.cloud.db.DatabaseManager;
import com.drabetro.cloud.db.DatabaseProvider;
import com.drabetro.cloud.entities.AccountEntity;
import com.drabetro.cloud.entities.LoginAccountEntity;
import com.drabetro.cloud.entities.PlatformCommon;
import com.drabetro.cloud.entities.PlatformDetailEntity;
import com.drabetro.cloud.entities.PlatformNewsDetailEntity;
import com.drabetro.cloud.entities.PlatformNewsEntity;
import com.drabetro.cloud.entities.PlatformPraise;
import com.drabetro.cloud.listener.LoginType;
import com.drabetro.cloud.utils.UrlPatterns;
import com.drabetro.cloud.views.ArticleWebView_new;
import com.drabetro.cloud.views.CircleImageView;
import com.drabetro.fszx.R;
import com.cmstopcloud.librarys.utils.AnimationUtil;
import com.cmstopcloud.librarys.utils.BgTool;
import com.cmstopcloud.librarys.utils.DialogUtils;
import com.cmstopcloud.librarys.utils.FastJsonTools;
import com.cmstopcloud.librarys.utils.ShareSDKUtils;
import com.cmstopcloud.librarys.utils.StringUtils;
import com.cmstopcloud.librarys.utils.XmlUtils;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.util.List;

/**
 * Shows a news article published by a platform account.
 */
public class PlatformNewsDetailActivity extends BaseActivity {

    private CircleImageView platformImage;
    private TextView closeText;
    private TextView backText;
    private ImageView shareButton;
    private TextView newsTitleText;
    private TextView platformNameText;
    private TextView newsResourceText;
    private TextView createdTimeText;
    private TextView readNumText;
    private ImageView readNumIcon;
    private ImageView zanButton;
    private TextView zanCountText;
    private TextView attentionButton;
    private ArticleWebView_new contentWebView;
    private RelativeLayout bigImageLayout;
    private ImageView loadImage;
    private ProgressBar loadProgress;
    private TextView loadText;
    private TextView titleCenterText;
    private RelativeLayout titleLayout;

    /**
     * Handles are kept so onDestroy can pass each to cancleApiRequest; loadRequest is overwritten
     * by every retry.
     */
    private com.loopj.android.http.RequestHandle loadRequest;
    private com.loopj.android.http.RequestHandle attentionRequest;
    private com.loopj.android.http.RequestHandle cancelAttentionRequest;
    private com.loopj.android.http.RequestHandle shareRequest;
    private DatabaseProvider<PlatformPraise> praiseDbHelper;
    private String contentId;
    private PlatformNewsDetailEntity newsDetail;
    private PlatformDetailEntity platformDetail;
    /**
     * Whether the current member follows the account: set from issubscribed in bindNews, updated
     * by the follow and unfollow callbacks, and used by onClick to pick cancelAttention or
     * attention.
     */
    private boolean attentioned;
    private JsBridge linkHandler;
    /**
     * Lets only one follow or unfollow request run at a time; each success and failure callback
     * clears it again.
     */
    private boolean requesting;
    /**
     * File chooser callbacks: the single-Uri form is used below Lollipop and the array form from
     * Lollipop on, both completed in onActivityResult.
     */
    private ValueCallback<Uri> uploadCallback;
    private ValueCallback<Uri[]> filePathCallback;
    /**
     * Praise count parsed from the server at bind time; after a successful praise the label shows
     * this value plus one.
     */
    private int praiseCount;
    /**
     * True once this member has praised this content, read from the database at start and set
     * after a successful praise; it blocks further praise requests.
     */
    private boolean praised;
    /**
     * Upper bound on the raw touch y that onFling accepts.
     */
    private float screenHeight;

    @Override
    protected int getLayoutId() {
        return R.layout.aty_platform_news_detail;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        praiseDbHelper = new DatabaseProvider<>(this);
        // Content id comes from the "contentid" extra and keys both the article request and the
        // praise record.
        contentId = getIntent().getStringExtra("contentid");
        WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        @SuppressWarnings("deprecation")
        int height = wm.getDefaultDisplay().getHeight();
        screenHeight = height;
    }

    @Override
    protected void initView() {
        titleLayout = findView(R.id.title_layout);
        titleLayout.setBackgroundColor(ActivityUtils.getThemeColor(this));
        backText = findView(R.id.tx_indicatorright);
        closeText = findView(R.id.close_text);
        // The close control stays hidden; only the back control finishes the screen.
        closeText.setVisibility(View.GONE);
        closeText.setOnClickListener(this);
        backText.setOnClickListener(this);
        titleCenterText = findView(R.id.tx_indicatorcentra);
        // The centered title starts empty and hidden; bindNews fills it with the account name but
        // leaves it hidden.
        titleCenterText.setText("");
        titleCenterText.setVisibility(View.GONE);
        BgTool.setTextBgIcon(this, backText, R.string.txicon_top_back_48);
        shareButton = findView(R.id.iv_indicatorleft);
        shareButton.setImageResource(R.drawable.platform_share);
        shareButton.setOnClickListener(this);
        newsTitleText = findView(R.id.news_title);
        platformNameText = findView(R.id.platform_name);
        findView(R.id.rl_platform).setOnClickListener(this);
        platformImage = findView(R.id.platform_img);
        newsResourceText = findView(R.id.news_resource);
        createdTimeText = findView(R.id.news_created_time);
        readNumText = findView(R.id.news_read_num);
        readNumIcon = findView(R.id.read_num_icon);
        zanButton = findView(R.id.platform_zan);
        zanButton.setOnClickListener(this);
        zanCountText = findView(R.id.platform_zan_sum);
        attentionButton = findView(R.id.tv_attention);
        attentionButton.setOnClickListener(this);
        contentWebView = findView(R.id.platform_detail_content);
        contentWebView.setOnTouchListener(this);
        contentWebView.setBackgroundColor(getResources().getColor(R.color.color_ffffff));
        bigImageLayout = findView(R.id.news_content_BigImageView);
        loadImage = findView(R.id.add_load_image);
        loadImage.setOnClickListener(this);
        loadProgress = findView(R.id.add_load_progress);
        loadText = findView(R.id.add_load_text);
    }

    @Override
    protected void afterViewInit() {
        // The method named "afterLogin" receives LoginAccountEntity events until onDestroy
        // unregisters this activity.
        EventBus.getDefault().register(this, "afterLogin", LoginAccountEntity.class);
        loadNews();
        // The article response arrives later through its callback, so praised is already set when
        // bindNews reads it.
        praised = isPraised();
    }

    private void loadNews() {
        // getMemberId may return an empty string when no one is logged in; the request is still
        // sent with it.
        loadRequest = ApiManager.getInstance().requestPlatformNews(this, getMemberId(), contentId, new AccountCallbacks.PlatformNewsCallback() {
            @Override
            public void onFailure(String errorSr) {
                // A failed request and a null response both show the failure image, which is also
                // the retry button.
                showLoadState(R.drawable.loading_cup, R.string.load_fail);
            }

            @Override
            public void onSuccess(PlatformNewsEntity entity) {
                if (entity != null) {
                    bindNews(entity);
                } else {
                    showLoadState(R.drawable.loading_cup, R.string.load_fail);
                }
            }
        });
    }

    /**
     * Only R.drawable.loading shows the spinner; any other drawable is shown as an image. For
     * example, (loading_cup, load_fail) hides the spinner and shows the cup with the failure text.
     */
    private void showLoadState(int drawableId, int strId) {
        if (drawableId == R.drawable.loading) {
            loadProgress.setVisibility(View.VISIBLE);
            loadImage.setVisibility(View.GONE);
        } else {
            loadImage.setVisibility(View.VISIBLE);
            loadProgress.setVisibility(View.GONE);
            loadImage.setImageResource(drawableId);
        }
        loadText.setText(strId);
    }

    /**
     * Expects both getContent and getAccount to be non-null; it stores them for the share, account
     * and follow actions.
     */
    private void bindNews(PlatformNewsEntity entity) {
        PlatformNewsDetailEntity newsEntity = entity.getContent();
        PlatformDetailEntity platformEntity = entity.getAccount();
        platformDetail = platformEntity;
        newsDetail = newsEntity;
        platformNameText.setText(platformEntity.getAccountName());
        newsResourceText.setText(platformEntity.getPlatformName());
        createdTimeText.setText(newsEntity.getCreatedStr());
        titleCenterText.setText(platformEntity.getAccountName());
        // A page-view count of "0" hides both the icon and the number; any other string is shown
        // as is.
        if ("0".equals(newsEntity.getPv())) {
            readNumIcon.setVisibility(View.GONE);
            readNumText.setVisibility(View.GONE);
        } else {
            readNumText.setText(newsEntity.getPv());
        }
        // The default image is set as background first so it shows until the avatar load finishes.
        platformImage.setBackgroundResource(R.drawable.platform_default_img);
        AppImageUtils.setNewsItemImage(this,
                platformDetail.getAvatar(), platformImage,
                ImageOptionsUtils.getListOptions(1), R.drawable.platform_default_img);
        zanCountText.setText(newsEntity.getPraise());
        // Only switches to the praised icon; an unpraised state keeps the layout's default.
        if (praised) {
            zanButton.setImageResource(R.drawable.platform_zan_touch);
        }
        // The praise string must be a decimal integer, for example "12" gives 12; any other text
        // makes Integer.valueOf throw NumberFormatException.
        praiseCount = Integer.valueOf(newsEntity.getPraise());
        // Only the exact string "1" counts as followed; any other value, including null, shows the
        // follow label.
        if ("1".equals(platformDetail.getIssubscribed())) {
            attentioned = true;
            attentionButton.setText(getString(R.string.attentioned_label));
            attentionButton.setTextColor(getResources().getColor(R.color.color_c6c6c6));
            attentionButton.setBackgroundResource(R.drawable.platform_attention_bg_gray);
        } else {
            attentionButton.setText("+ " + getString(R.string.attention_label));
        }
        // Built before the web view client is set, so shouldOverrideUrlLoading can route links
        // through it.
        linkHandler = new JsBridge(this, contentWebView);
        newsTitleText.setText(newsEntity.getTitle());
        contentWebView.loadContent(null, newsEntity.getContent());
        // The page reaches resize() through this object under the name "App".
        contentWebView.addJavascriptInterface(this, "App");
        // Each of the three callbacks below reruns the height measurement, so the web view grows
        // as resources load or the zoom changes.
        contentWebView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                contentWebView.loadUrl("javascript:App.resize(document.body.getBoundingClientRect().height)");
                // The loading overlay is hidden only once the page has finished.
                bigImageLayout.setVisibility(View.GONE);
            }

            @Override
            public void onLoadResource(WebView arg0, String arg1) {
                super.onLoadResource(arg0, arg1);
                contentWebView.loadUrl("javascript:App.resize(document.body.getBoundingClientRect().height)");
            }

            @Override
            public void onScaleChanged(WebView arg0, float arg1, float arg2) {
                super.onScaleChanged(arg0, arg1, arg2);
                contentWebView.loadUrl("javascript:App.resize(document.body.getBoundingClientRect().height)");
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView webView, String url) {
                // The bridge gets first refusal; a URL it handles goes no further.
                boolean callToNative = linkHandler != null && linkHandler.handleUrl(url);
                if (!callToNative) {
                    // A link matching either pattern opens in LinkActivity; any other unhandled
                    // URL is ignored.
                    boolean urlMatches = Patterns.WEB_URL.matcher(url).matches() || UrlPatterns.URL_PATTERN.matcher(url).matches();
                    if (urlMatches) {
                        Intent intent = new Intent(PlatformNewsDetailActivity.this, LinkActivity.class);
                        intent.putExtra("url", url);
                        startActivity(intent);
                        AnimationUtil.setAcitiityAnimation(PlatformNewsDetailActivity.this, 0);
                    }
                }

                // Returning true for every URL keeps the web view on the article and never lets it
                // navigate itself.
                return true;
            }

            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                // Defers to WebViewClient's default, which cancels the load on a certificate
                // error.
                super.onReceivedSslError(view, handler, error);
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                // Request code 123 is the file chooser result; the picked content Uri is turned
                // into a file path and then a file Uri.
                case 123:
                    String path = FileUtils.getPath(activity, data.getData());
                    Uri photoUri = Uri.fromFile(new File(path));
                    if (photoUri != null) {
                        // Lollipop and later complete the array callback; older versions complete
                        // the single-Uri callback.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                            filePathCallback.onReceiveValue(new Uri[]{photoUri});
                        } else {
                            uploadCallback.onReceiveValue(photoUri);
                        }
                    }
                    uploadCallback = null;
                    break;
                default:
                    break;
            }
        } else {
            // Any result other than RESULT_OK completes whichever callback is pending with null,
            // so the web view's chooser request is ended.
            if (uploadCallback != null) {
                uploadCallback.onReceiveValue(null);
                uploadCallback = null;
            }
            if (filePathCallback != null) {
                filePathCallback.onReceiveValue(null);
                filePathCallback = null;
            }
        }
    }

    /**
     * Called by page script on a non-UI thread, so the layout change is posted to the UI thread.
     * The height is in CSS pixels and is scaled by density: 800 at density 2.0 gives 1600 pixels,
     * while the width fills the screen.
     */
    @JavascriptInterface
    public void resize(final float height) {
        this.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                contentWebView.setLayoutParams(new LinearLayout.LayoutParams(getResources().getDisplayMetrics().widthPixels, (int) (height * getResources().getDisplayMetrics().density)));
            }
        });
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        switch (id) {
            case R.id.tx_indicatorright: {
                finishActi(this, 1);
                break;
            }
            case R.id.rl_platform: {
                // Does nothing until an article has loaded, because the account id comes from the
                // response.
                if (platformDetail != null) {
                    Intent intent = new Intent(this, PublicPlatformDetailActivity.class);
                    intent.putExtra("accountid", platformDetail.getAccountId());
                    startActivityForResult(intent, 0);
                    AnimationUtil.setAcitiityAnimation(this, 0);
                }
                break;
            }
            case R.id.tv_attention: {
                // Without a login this shows the login prompt and stops; the follow is then sent
                // by afterLogin.
                if (!checkLogin()) {
                    return;
                }
                if (attentioned) {
                    cancelAttention();
                } else {
                    attention();
                }
                break;
            }
            case R.id.platform_zan: {
                // No login check is made here; the stored praised flag alone blocks a second
                // praise.
                if (!praised) {
                    praise();
                } else {
                    showToast(R.string.zan_over);
                }
                break;
            }
            case R.id.iv_indicatorleft: {
                // Sharing needs the loaded article. The share report to the server and the share
                // sheet both start at once, and neither waits for the other.
                if (newsDetail != null) {
                    share();
                    ShareSDKUtils.showShare(this, true, null, "",
                            newsDetail.getShareurl(),
                            newsDetail.getShareimg(),
                            newsDetail.getTitle());
                }
                break;
            }
            case R.id.add_load_image: {
                // Retry shows the spinner and resends the article request.
                showLoadState(R.drawable.loading, R.string.pushmsg_center_load_more_ongoing_text);
                loadNews();
                break;
            }
            default:
                break;
        }
    }

    private void praise() {
        ApiManager.getInstance().praisePlatformNews(this, getMemberId(), contentId, new AccountCallbacks.PlatformPraiseCallback() {
            @Override
            public void onFailure(String errorSr) {
                showToast(R.string.zan_fail);
            }

            @Override
            public void onSuccess(PlatformCommon entity) {
                // The label is praiseCount plus one, while praiseCount itself is unchanged, so
                // "12" displays 13.
                zanButton.setImageResource(R.drawable.platform_zan_touch);
                zanCountText.setText(String.valueOf(praiseCount + 1));
                showToast(R.string.zan_success);
                praised = true;
                // The praise is saved locally so isPraised blocks another praise on later visits.
                savePraise();
            }
        });
    }

    private void attention() {
        // A tap while a follow or unfollow request is in flight is ignored.
        if (!requesting) {
            requesting = true;
            attentionRequest = ApiManager.getInstance().attentionPlatform(this, getMemberId(), platformDetail.getAccountId(), new AccountCallbacks.AttentionCallback() {
                        @Override
                        public void onFailure(String errorSr) {
                            showToast(R.string.attention_fail);
                            requesting = false;
                        }

                        @Override
                        public void onSuccess(PlatformCommon entity) {
                            // Data "1" means the account is newly followed; any other data is
                            // reported as already followed. In both cases the button switches to
                            // the followed state.
                            if ("1".equals(entity.getData())) {
                                showToast(R.string.attention_success);
                            } else {
                                showToast(R.string.attentioned_label);
                            }
                            attentionButton.setText(getString(R.string.attentioned_label));
                            attentionButton.setTextColor(getResources().getColor(R.color.color_c6c6c6));
                            attentionButton.setBackgroundResource(R.drawable.platform_attention_bg_gray);
                            attentioned = true;
                            requesting = false;
                        }
                    }
            );
        }
    }

    private void cancelAttention() {
        if (!requesting) {
            requesting = true;
            cancelAttentionRequest = ApiManager.getInstance().cancelAttentionPlatform(this, getMemberId(), platformDetail.getAccountId(), new AccountCallbacks.CancelAttentionCallback() {
                @Override
                public void onFailure(String errorSr) {
                    showToast(R.string.attention_cancel_fail);
                    requesting = false;
                }

                @Override
                public void onSuccess(PlatformCommon entity) {
                    // A null response leaves the follow state unchanged but still clears the
                    // in-flight flag.
                    if (entity != null) {
                        // Only data "1" switches the button back to the follow label; any other
                        // data shows the failure message.
                        if ("1".equals(entity.getData())) {
                            showToast(R.string.attention_cancel_success);
                            attentionButton.setText("+ " + getString(R.string.attention_label));
                            attentionButton.setTextColor(getResources().getColor(R.color.color_f1bb3a));
                            attentionButton.setBackgroundResource(R.drawable.platform_attention_bg);
                            attentioned = false;
                        } else {
                            showToast(R.string.attention_cancel_fail);
                        }
                    }
                    requesting = false;
                }
            });
        }
    }

    private void share() {
        // Reports the share to the server; both callbacks are empty, so the result never reaches
        // the screen.
        shareRequest = ApiManager.getInstance().sharePlatformNews(this, getMemberId(), newsDetail.getContentId(), new AccountCallbacks.ContentShareCallback() {
            @Override
            public void onFailure(String errorSr) {
            }

            @Override
            public void onSuccess(PlatformCommon entity) {
            }
        });
    }

    /**
     * EventBus delivers login results here. Only a successful login started with
     * LoginType.PLATFORMDETAIL, the type checkLogin passes, sends a follow request, and it does so
     * without checking attentioned.
     */
    public void afterLogin(LoginAccountEntity loginAccountEntity) {
        if (loginAccountEntity.isSuccess && loginAccountEntity.loginType == LoginType.PLATFORMDETAIL) {
            attention();
        }
    }

    private boolean checkLogin() {
        try {
            // The stored "account_info" JSON counts as a login only when it parses to an account
            // with a non-empty member id; a parse exception also counts as logged out.
            AccountEntity accountEntity = FastJsonTools.createJsonBean(XmlUtils.getInstance(this)
                    .getKeyStringValue("account_info", ""), AccountEntity.class);
            if (null != accountEntity && !StringUtils.isEmpty(accountEntity.getMemberid())) {
                return true;
            }

        } catch (Exception e) {
            e.printStackTrace();

        }

        DialogUtils.getInstance(this).createAlertDialog(null, getString(R.string.please_login)
                , getString(R.string.login), null, new DialogUtils.OnAlertDialogListener() {

            @Override
            public void onPositiveClick(Dialog dialog, View v) {
                dialog.dismiss();
                // The login screen is started with PLATFORMDETAIL so that afterLogin can recognize
                // its result.
                ActivityUtils.startLoginActivity(PlatformNewsDetailActivity.this, LoginType.PLATFORMDETAIL);

            }

            @Override
            public void onNegativeClick(Dialog dialog, View v) {
                dialog.dismiss();
            }
        }).show();
        return false;
    }

    /**
     * Returns an empty string when there is no stored account or parsing throws, since a null
     * entity throws on getMemberid and the exception is caught. It returns null when the stored
     * member id is null.
     */
    private String getMemberId() {
        String memberId = "";
        try {
            AccountEntity accountEntity = FastJsonTools.createJsonBean(XmlUtils.getInstance(this)
                    .getKeyStringValue("account_info", ""), AccountEntity.class);
            memberId = accountEntity.getMemberid();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return memberId;
    }

    // Stores the praise record on a background thread, which stops itself afterwards.
    private void savePraise() {
        // Each save starts its own HandlerThread; the handler saves the record and then quits the
        // looper, so the thread ends after one message.
        final HandlerThread handlerThread = new HandlerThread("save");
        handlerThread.start();
        final Handler saveHandler = new Handler(handlerThread.getLooper()) {
            @Override
            public void handleMessage(Message msg) {
                PlatformPraise entity = new PlatformPraise(contentId);
                DatabaseManager.getInstance(PlatformNewsDetailActivity.this).save(praiseDbHelper, entity);
                handlerThread.quit();
            }
        };
        // The message value 1 is not read; the message only makes handleMessage run on the
        // background thread.
        saveHandler.sendEmptyMessage(1);
    }

    private boolean isPraised() {
        // The query runs on the calling thread; any row with this content id counts as praised.
        List<PlatformPraise> list = DatabaseManager.getInstance(this).queryList(praiseDbHelper, PlatformPraise.class, "platformpraise", " where contentid = ?", new String[]{contentId});
        return list != null && list.size() > 0;
    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        int dx = (int) (e2.getX() - e1.getX());
        int dy = (int) (e2.getY() - e1.getY());

        // Finishes on a mostly horizontal fling in either direction: x speed must beat y speed,
        // the end point must lie above screenHeight, and the horizontal distance must exceed the
        // vertical by more than 200 pixels. For example, dx 300 and dy 50 give 250, which closes
        // the screen.
        if (Math.abs(velocityX) > Math.abs(velocityY) && Math.abs(velocityX) > 0 && e2.getRawY() < screenHeight && Math.abs(dx) - Math.abs(dy) > 200) {
            finishActi(this, 1);
            AnimationUtil.setAcitiityAnimation(this, 1);
        }
        // Returns false whether or not the screen closes.
        return false;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        cancleApiRequest(this, loadRequest);
        cancleApiRequest(this, attentionRequest);
        cancleApiRequest(this, cancelAttentionRequest);
        cancleApiRequest(this, shareRequest);
        EventBus.getDefault().unregister(this);
        // The web view is destroyed last, after the requests are cancelled and the event
        // registration is removed.
        contentWebView.destroy();
    }
}

/*
 * Drives the bottom bar of a news detail screen, with the plat value given at construction fixing
 * navType. Mode 1 shows the operation row (write comment, collect, share), mode 2 the more row
 * with back and previous/next items, and mode 3 a separate bar with a comment count and write
 * button. switchPanel swaps the chosen row for a brightness or text-size panel and back again. The
 * brightness seek bar writes the system screen brightness. The text-size radio group calls a
 * JavaScript size function in the web view from setWebView and saves the choice as index 0 to 3
 * under "textSize"; clicks on the bar's buttons go to the supplied listener.
 */
package com.drabetro.cloud.views;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.drabetro.cloud.base.ActivityUtils;
import com.drabetro.cloud.entities.NewsDetailEntity;
import com.drabetro.fszx.R;
import com.cmstopcloud.librarys.utils.BgTool;
import com.cmstopcloud.librarys.utils.XmlUtils;

/**
 * 新闻详情的底部容器
 */
public class NewsDetailBottomBar implements RadioGroup.OnCheckedChangeListener,
        SeekBar.OnSeekBarChangeListener, View.OnClickListener {
    private Activity activity;
    private boolean canComment;
    /**
     * Set from plat in the constructor; switchPanel and setCollected branch on it.
     */
    private int navType = 2;
    private LinearLayout bottomLayout;
    private LinearLayout lightLayout;
    private SeekBar lightSeekBar;
    private ImageView lightBack;
    private LinearLayout textSizeLayout;
    private RadioGroup textSizeRadio;
    private ImageView textSizeBack;
    private LinearLayout moreLayout;
    private TextView moreBack;
    private TextView moreLast;
    private TextView moreNext;
    private TextView moreButton;
    private RelativeLayout operationLayout;
    private LinearLayout writeLayout;
    private TextView writeText;
    private ImageView collectIcon;
    private TextView shareButton;
    private TextView zanButton;
    private View parentView;
    private ArticleWebView_new webView;

    private LinearLayout threeModeBottom;
    private LinearLayout threeModeLayout;
    private TextView threeCommentsText;
    private TextView threeCommentsClick;
    private TextView threeMsgButton;
    private TextView threeWriteButton;

    /**
     * Only its presence matters here: when it is null, canComment stays false.
     */
    private NewsDetailEntity entity;
    private XmlUtils xmlUtils;

    public NewsDetailBottomBar(Activity activity,
                               View.OnClickListener onClickListener, int plat, NewsDetailEntity entity) {
        this(activity, null, entity, onClickListener, plat);
    }

    public NewsDetailBottomBar(Activity activity,
                               View.OnClickListener onClickListener, int plat) {
        this(activity, null, null, onClickListener, plat);
    }

    public NewsDetailBottomBar(Activity activity, View view,
                               View.OnClickListener onClickListener, int plat) {
        this(activity, view, null, onClickListener, plat);
    }

    public NewsDetailBottomBar(Activity activity, View view, NewsDetailEntity entity,
                               View.OnClickListener onClickListener, int plat) {
        this.entity = entity;
        this.parentView = view;
        this.activity = activity;
        this.navType = plat;
        if (entity != null) {
            this.canComment = ActivityUtils.isCanComment(activity);
        }
        xmlUtils = XmlUtils.getInstance(activity);
        initViews();
        // The mode-3 views are looked up only in this branch, so threeModeBottom stays null for
        // every other plat. Plat values other than 1, 2 and 3 leave every panel as the layout
        // inflated it.
        if (plat == 1 || plat == 2) {
            switchPanel(0);
        } else if (plat == 3) {
            threeModeBottom = (LinearLayout) findView(R.id.newsdetail_bottom_three);
            threeModeLayout = (LinearLayout) findView(R.id.threemode_ll);
            threeCommentsText = (TextView) findView(R.id.threemode_comments);
            threeCommentsText.setVisibility(View.INVISIBLE);
            threeCommentsClick = (TextView) findView(R.id.threemode_comments_click);
            threeCommentsClick.setOnClickListener(onClickListener);
            threeMsgButton = (TextView) findView(R.id.three_mode_iv);
            BgTool.setTextBgIcon(activity, threeMsgButton, R.string.txicon_three_msg, R.color.color_999999);
            threeModeLayout.setOnClickListener(onClickListener);
            threeMsgButton.setOnClickListener(onClickListener);
            threeWriteButton = (TextView) findView(R.id.three_mode_writes);
            BgTool.setTextBgIcon(activity, threeWriteButton, R.string.txicon_edit, R.color.color_999999);
            threeModeBottom.setVisibility(View.VISIBLE);
            lightLayout.setVisibility(View.GONE);
            moreLayout.setVisibility(View.GONE);
            textSizeLayout.setVisibility(View.GONE);
            operationLayout.setVisibility(View.GONE);
        }

        bindListeners(onClickListener);
    }

    public void setCommentCount(int num) {
        if (threeCommentsText != null) {
            // INVISIBLE keeps the label's space, so the bar does not shift when the count moves
            // between 0 and nonzero. This has effect only in mode 3, the only mode that looks up
            // this label.
            threeCommentsText.setVisibility(num == 0 ? View.INVISIBLE : View.VISIBLE);
            threeCommentsText.setText(num + "");
        }
    }

    private void initViews() {
        bottomLayout = (LinearLayout) findView(R.id.newsdetail_bottom_layout);
        lightLayout = (LinearLayout) findView(R.id.newsdetail_bottom_light_layout);
        lightSeekBar = (SeekBar) findView(R.id.newsdetail_bottom_light_seekBar);
        lightBack = (ImageView) findView(R.id.newsdetail_bottom_light_back);
        try {
            // Reads the current system brightness; if the setting is missing, the seek bar keeps
            // its layout progress. The listener is attached later in bindListeners, so this
            // setProgress does not write the brightness back.
            int light = Settings.System.getInt(
                    activity.getContentResolver(),
                    Settings.System.SCREEN_BRIGHTNESS);
            lightSeekBar.setProgress(light);
        } catch (Settings.SettingNotFoundException e) {
            e.printStackTrace();
        }
        textSizeLayout = (LinearLayout) findView(R.id.newsdetail_bottom_textsize_layout);
        textSizeRadio = (RadioGroup) findView(R.id.newsdetail_bottom_textsize_radio);
        textSizeBack = (ImageView) findView(R.id.newsdetail_bottom_textsize_back);
        // The saved index, default 2, is used as the child position. The radio buttons must
        // therefore sit in the same small, middle, big, bigger order that onCheckedChanged saves
        // as 0 to 3. Checking the button here, before bindListeners attaches the listener, avoids
        // running JavaScript or saving on startup.
        int size = xmlUtils.getKeyIntValue("textSize", 2);
        RadioButton radioButton = (RadioButton) textSizeRadio.getChildAt(size);
        radioButton.setChecked(true);
        moreLayout = (LinearLayout) findView(R.id.newsdetail_bottom_more_layout);
        moreBack = (TextView) findView(R.id.newsdetail_bottom_more_back);
        BgTool.setTextBgIcon(activity, moreBack, R.string.txicon_bottom_back, R.color.color_666666);
        moreLast = (TextView) findView(R.id.newsdetail_bottom_more_last);
        BgTool.setTextBgIcon(activity, moreLast, R.string.txicon_last_item, R.color.color_666666);
        moreNext = (TextView) findView(R.id.newsdetail_bottom_more_next);
        BgTool.setTextBgIcon(activity, moreNext, R.string.txicon_next_item, R.color.color_666666);
        moreButton = (TextView) findView(R.id.newsdetail_bottom_more);
        BgTool.setTextBgIcon(activity, moreButton, R.string.txicon_more, R.color.color_666666);
        operationLayout = (RelativeLayout) findView(R.id.newsdetail_bottom_operation_layout);
        writeLayout = (LinearLayout) findView(R.id.newsdetail_bottom_operation_write_layout);
        writeText = (TextView) findView(R.id.three_mode_init);
        writeText.setText("写评论");
        collectIcon = (ImageView) findView(R.id.newsdetail_bottom_operation_collect);
        shareButton = (TextView) findView(R.id.newsdetail_bottom_operation_share);
        zanButton = (TextView) findView(R.id.newsdetail_bottom_operation_zan);
        initOperation();
    }

    private void initOperation() {
        writeLayout.setVisibility(View.VISIBLE);
        shareButton.setVisibility(View.VISIBLE);
        // INVISIBLE keeps the like button's space in the row.
        zanButton.setVisibility(View.INVISIBLE);
    }

    /**
     * With a null listener the buttons get no click handling, while the radio group and seek bar
     * are always handled by this class.
     */
    private void bindListeners(View.OnClickListener onClickListener) {
        if (onClickListener != null) {
            lightBack.setOnClickListener(onClickListener);
            textSizeBack.setOnClickListener(onClickListener);
            moreBack.setOnClickListener(onClickListener);
            moreLast.setOnClickListener(onClickListener);
            moreNext.setOnClickListener(onClickListener);
            moreButton.setOnClickListener(onClickListener);
            writeLayout.setOnClickListener(onClickListener);
            collectIcon.setOnClickListener(onClickListener);
            shareButton.setOnClickListener(onClickListener);
            zanButton.setOnClickListener(onClickListener);
        }
        textSizeRadio.setOnCheckedChangeListener(this);
        lightSeekBar.setOnSeekBarChangeListener(this);
    }

    /**
     * Searches parentView when one was given, otherwise the whole activity. The cast is unchecked,
     * so a wrong target type fails with ClassCastException at the caller's assignment.
     */
    protected <T extends View> T findView(int resourceId) {
        return parentView != null ? (T) parentView.findViewById(resourceId)
                : (T) activity.findViewById(resourceId);
    }

    public void setBottomVisibility(int visibility) {
        bottomLayout.setVisibility(visibility);
    }

    /*
     * 1：亮度面板 2：字号面板 其他：默认底栏
     */
    public void switchPanel(int posi) {
        // Hides all four panels first so that only the chosen one is visible after the switch. Any
        // posi other than 1 or 2, such as the 0 used by the constructor and closePanelIfOpen,
        // restores the default row for navType.
        lightLayout.setVisibility(View.GONE);
        textSizeLayout.setVisibility(View.GONE);
        moreLayout.setVisibility(View.GONE);
        operationLayout.setVisibility(View.GONE);
        switch (posi) {
            default:
                if (navType == 1) {
                    operationLayout.setVisibility(View.VISIBLE);
                } else if (navType == 2) {
                    moreLayout.setVisibility(View.VISIBLE);
                } else if (navType == 3) {
                    threeModeBottom.setVisibility(View.VISIBLE);
                    operationLayout.setVisibility(View.GONE);
                    moreLayout.setVisibility(View.GONE);
                }
                break;
            case 1:
                if (navType == 3) {
                    threeModeBottom.setVisibility(View.GONE);
                }
                // From Android 6.0 writing brightness needs the write-settings permission, so the
                // system screen to grant it is opened. The panel is shown either way, and
                // onProgressChanged writes nothing until the permission exists.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    if (!Settings.System.canWrite(activity)) {
                        Intent intent = new Intent(Settings.ACTION_MANAGE_WRITE_SETTINGS,
                                Uri.parse("package:" + activity.getPackageName()));
                        activity.startActivity(intent);
                    }
                }
                lightLayout.setVisibility(View.VISIBLE);
                break;
            case 2:
                if (navType == 3) {
                    threeModeBottom.setVisibility(View.GONE);
                }
                textSizeLayout.setVisibility(View.VISIBLE);
                break;
        }
    }

    public void setCollected(boolean isCollect) {
        if (navType != 3) {
            if (isCollect) {
                collectIcon.setImageResource(R.drawable.had_collection);
            } else {
                collectIcon.setImageResource(R.drawable.collection);
            }
        }
    }

    /*
     * 亮度或字号面板打开时关闭并返回false，否则返回true
     */
    public boolean closePanelIfOpen() {
        boolean isClosed = true;
        // Only the brightness and text-size panels count as open; the more row is the default
        // state.
        if (lightLayout.getVisibility() == View.VISIBLE || textSizeLayout.getVisibility() == View.VISIBLE) {
            isClosed = false;
            switchPanel(0);
        }
        return isClosed;
    }

    public void setWebView(int appId, ArticleWebView_new webView) {
        // The stored web view is needed for text-size changes: onCheckedChanged neither runs
        // JavaScript nor saves the size while it is null.
        this.webView = webView;
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress,
                                  boolean fromUser) {
        // Called for every progress change, including the initial setProgress once the listener is
        // attached, and does nothing without write-settings permission.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M || Settings.System.canWrite(activity)) {
            // The seek bar progress is written as the raw brightness value, with no scaling.
            Settings.System.putInt(activity.getContentResolver(),
                    Settings.System.SCREEN_BRIGHTNESS, progress);
        }
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // Each button maps to one page function and one saved index: small 0, middle 1, big 2,
        // bigger 3. These match the index initViews uses to pick the checked button, and an id
        // outside the four leaves everything unchanged.
        switch (checkedId) {
            case R.id.newsdetail_bottom_textsize_small:
                if (webView != null) {
                    webView.loadUrl("javascript:smallSize()");
                    xmlUtils.saveKey("textSize", 0);
                }
                break;
            case R.id.newsdetail_bottom_textsize_middle:
                if (webView != null) {
                    webView.loadUrl("javascript:middleSize()");
                    xmlUtils.saveKey("textSize", 1);
                }
                break;
            case R.id.newsdetail_bottom_textsize_big:
                if (webView != null) {
                    webView.loadUrl("javascript:bigSize()");
                    xmlUtils.saveKey("textSize", 2);
                }
                break;
            case R.id.newsdetail_bottom_textsize_biger:
                if (webView != null) {
                    webView.loadUrl("javascript:biggerSize()");
                    xmlUtils.saveKey("textSize", 3);
                }
                break;
        }

    }

    @Override
    public void onClick(View v) {

    }

    public void hideBottomBars() {
        // Requires navType 3, since threeModeBottom is assigned only for that mode.
        threeModeBottom.setVisibility(View.GONE);
        lightLayout.setVisibility(View.GONE);
    }
}

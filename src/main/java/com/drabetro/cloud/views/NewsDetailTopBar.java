/*
 * Sets up the three-mode gallery screen's top bar and picture caption area, looking every view up
 * in the activity and wiring all buttons to one click listener. resizeBottom fixes the caption's
 * base height once, from text line heights. shrinkHeight lowers the caption only while it stays
 * above that base, and showDescription resets it to the base for each picture. It also checks
 * ShareSDK's platform list for WechatMoments.
 */
package com.drabetro.cloud.views;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.ShareSDK;

import com.drabetro.cloud.base.ActivityUtils;
import com.drabetro.cloud.entities.GalleryDeailEntity;
import com.drabetro.fszx.R;
import com.cmstopcloud.librarys.utils.BgTool;

/**
 * 新闻详情的头部容器
 */
public class NewsDetailTopBar {
    private Activity activity;
    private TextView moreButton;
    private TextView msgButton;
    private TextView backButton;
    private RelativeLayout topLayout;
    private RelativeLayout bottomLayout;
    private TextView commentsText;
    private TextView commentsIcon;//评论
    private TextView downloadButton;//图片放大下载
    private TextView zanButton;
    private TextView wxFriendsButton;

    private ImageView copyrightIcon;// picbottom 版权图标
    private LinearLayout friendsLayout;

    private RelativeLayout picBottomLayout;
    private TextView slideIndexText;
    private TextView indexText;

    private TextView readNumsText;
    private TextView zanNumsText;

    private boolean hasWechatMoments = false;//判断设备是否有微信朋友圈

    /**
     * Base caption height from resizeBottom; shrinkHeight never goes to or below it.
     */
    private int contentHeight;
    private int describeHeight;
    private TextView titleText;
    private View destimeLine;
    private TextView destimeText;
    private TextView describeText;

    public NewsDetailTopBar(Activity activity, int plat,
                            View.OnClickListener onClickListener) {
        this.activity = activity;
        init(activity, plat, onClickListener);
    }

    private void init(Activity activity, int plat,
                      View.OnClickListener onClickListener) {
        // 判断设备是否有微信朋友圈
        Platform[] platforms = ShareSDK.getPlatformList();
        // Stops at the first platform named "WechatMoments"; with no such platform the flag stays
        // false.
        for (int i = 0; i < platforms.length; i++) {
            if ("WechatMoments".equals(platforms[i].getName())) {
                hasWechatMoments = true;
                break;
            }
        }
        // 三图模式
        topLayout = (RelativeLayout) findView(R.id.top_layout_threemode);
        backButton = (TextView) findView(R.id.three_newsdetail_top_back);
        BgTool.setTextBgIcon(this.activity, backButton, R.string.txicon_top_back_48, R.color.color_838383);
        backButton.setOnClickListener(onClickListener);

        moreButton = (TextView) findView(R.id.three_newsdetail_top_more);
        BgTool.setTextBgIcon(this.activity, moreButton, R.string.txicon_three_more, R.color.color_838383);
        moreButton.setOnClickListener(onClickListener);

        bottomLayout = (RelativeLayout) findView(R.id.bottom_layout_threemode);
        commentsIcon = (TextView) findView(R.id.iv_comments);
        commentsIcon.setOnClickListener(onClickListener);
        commentsText = (TextView) findView(R.id.threemode_comments);
        commentsText.setOnClickListener(onClickListener);
        // Hidden until setCommentsText supplies a value; INVISIBLE keeps its place in the layout.
        commentsText.setVisibility(View.INVISIBLE);
        downloadButton = (TextView)findView(R.id.tv_imageload);
        downloadButton.setOnClickListener(onClickListener);
        msgButton = (TextView) findView(R.id.three_mode_iv);
        BgTool.setTextBgIcon(this.activity, msgButton, R.string.txicon_three_msg, R.color.color_838383);
        msgButton.setOnClickListener(onClickListener);
        BgTool.setTextBgIcon(this.activity, downloadButton, R.string.txicon_three_dowanload, R.color.color_838383);
        commentsIcon.setBackgroundDrawable(ActivityUtils.createShape(this.activity, R.color.color_1f2423, R.color.color_1f2423, 50));
        titleText = (TextView) findView(R.id.three_txtitle);
        destimeText = (TextView) findView(R.id.three_destime);
        destimeText.setVisibility(View.GONE);
        destimeLine = findView(R.id.three_destimeline);
        destimeLine.setVisibility(View.GONE);
        describeText = (TextView) findView(R.id.three_describe);
        readNumsText = (TextView) findView(R.id.three_readnums);
        zanNumsText = (TextView) findView(R.id.three_zannums);
        zanButton = (TextView) findView(R.id.three_zan);
        BgTool.setTextBgIcon(this.activity, zanButton, R.string.txicon_zan, R.color.color_454d4b);
        zanButton.setOnClickListener(onClickListener);
        wxFriendsButton = (TextView) findView(R.id.three_wxfriends);
        wxFriendsButton.setOnClickListener(onClickListener);

        slideIndexText = (TextView) findView(R.id.three_slideindex);
        picBottomLayout = (RelativeLayout) findView(R.id.rl_picthreebottom);
        copyrightIcon = (ImageView) findView(R.id.three_iv_yc);
        friendsLayout = (LinearLayout) findView(R.id.ll_friends);
        indexText = (TextView) findView(R.id.three_index);
        // Must run after all caption views are looked up, since it reads their line heights.
        resizeBottom();

    }

    public void setPicTouchListener(View.OnTouchListener l) {
        picBottomLayout.setOnTouchListener(l);
    }

    private void resizeBottom() {
        int lineHeight = titleText.getLineHeight();
        // Adds two title lines, one time line, four description lines and the friends row. For
        // example, line heights 40, 30 and 35 with a friends row of 0 give 80 + 30 + 140 + 0 =
        // 250. getHeight returns 0 until the row has been laid out, so the row adds nothing if it
        // is measured first.
        contentHeight = lineHeight * 2 + destimeText.getLineHeight() + describeText.getLineHeight() * 4 + friendsLayout.getHeight();
        ViewGroup.LayoutParams layoutParams = picBottomLayout.getLayoutParams();
        layoutParams.height = contentHeight;
        picBottomLayout.setLayoutParams(layoutParams);
    }

    public void shrinkHeight(int height) {
        ViewGroup.LayoutParams layoutParams = picBottomLayout.getLayoutParams();
        // For example, from 300 with a base of 250, shrinking by 40 gives 260 and is applied.
        // Shrinking by 60 gives 240 and is skipped, leaving 300 rather than clamping to 250.
        int nowHeight = layoutParams.height - height;
        if (nowHeight > contentHeight) {
            layoutParams.height = nowHeight;
            picBottomLayout.setLayoutParams(layoutParams);
        }
    }

    public void setZanNums(int nums) {
        zanNumsText.setText(nums + "");
        // Also switches the like icon to its already-liked form.
        BgTool.setTextBgIcon(activity, zanButton, R.string.txicon_zan_had, R.color.color_454d4b);
    }

    public void setCommentsText(String text) {
        commentsText.setText(text);
        commentsText.setVisibility(View.VISIBLE);
    }

    public void hideComments() {
        // GONE frees the space, unlike the INVISIBLE state set in init.
        commentsText.setVisibility(View.GONE);
        msgButton.setVisibility(View.GONE);
    }

    public void bindGalleryEntity(GalleryDeailEntity entity) {
        picBottomLayout.setVisibility(View.VISIBLE);
        titleText.setText(entity.getTitle());
        describeText.setText(entity.getDescription());
        readNumsText.setText("阅读  " + entity.getPv());
        zanNumsText.setText(entity.getDigg() + "");
        if (entity.getEnablecopyright() == 1) {
            copyrightIcon.setVisibility(View.VISIBLE);
        }
    }

    public void showDescription(String text, final int amount, int index) {
        picBottomLayout.setVisibility(View.VISIBLE);
        ViewGroup.LayoutParams layoutParams = picBottomLayout.getLayoutParams();
        layoutParams.height = contentHeight;
        picBottomLayout.setLayoutParams(layoutParams);
        describeText.setText(text);
        slideIndexText.setText(index + "");
        indexText.setText(amount + "");
        // Posted so it runs after the new text is laid out, when getLineCount reflects it. The
        // result is line height times line count, plus twice the title height, the time height and
        // the friends row height.
        describeText.post(new Runnable() {
            @Override
            public void run() {
                describeHeight = describeText.getLineHeight() * describeText.getLineCount() + titleText.getHeight() + titleText.getHeight() + destimeText.getHeight() + friendsLayout.getHeight();
            }
        });
    }

    protected <T extends View> T findView(int resourceId) {
        return (T) activity.findViewById(resourceId);
    }
}

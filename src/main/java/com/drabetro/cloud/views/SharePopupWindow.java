/*
 * Bottom popup with two grids: share targets built from the platforms registered with ShareSDK,
 * and article settings (collect, copy link, brightness, font size for most types, refresh). The
 * constructor builds both item lists. setDetail fills the shared parameters and the collect item,
 * and initView builds the adapters and window. setCollected needs initView to have run, because it
 * uses the settings adapter. Every grid tap routes through onItemClick, which dispatches by grid
 * id, forwards setting actions to the listener, and closes the popup. Share outcomes are passed to
 * a fresh OnekeyShare for notification.
 */
package com.drabetro.cloud.views;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.GridView;
import android.widget.PopupWindow;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;
import cn.sharesdk.wechat.utils.WechatHelper;

import com.drabetro.cloud.adapters.ShareAdapter;
import com.drabetro.cloud.entities.NewsDetailEntity;
import com.drabetro.cloud.entities.User;
import com.drabetro.cloud.listener.ItemClickListener;
import com.drabetro.cloud.listener.NewsDetailActionListener;
import com.drabetro.fszx.R;
import com.drabetro.share.onekey.OnekeyShare;
import com.cmstopcloud.librarys.utils.ShareSDKUtils;
import com.cmstopcloud.librarys.utils.StringUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;

@SuppressLint("ViewConstructor")
public class SharePopupWindow extends PopupWindow implements PlatformActionListener, ItemClickListener {
    private ArrayList<User> shareItems, settingItems;
    private Activity activity;
    private GridView shareGrid, settingGrid;
    private ShareAdapter shareAdapter, settingAdapter;
    /**
     * Null until setDetail runs; the adapters receive whatever value it holds when initView is
     * called.
     */
    NewsDetailEntity detailEntity;
    private NewsDetailActionListener listener;
    private Button cancelButton;
    /**
     * Built in setDetail and used only for Weibo, QQ and QZone; WeChat targets build their own
     * parameters in shareToWechat.
     */
    Platform.ShareParams shareParams;
    /**
     * Decides whether the settings list has four entries (types 2 and 10) or five, which in turn
     * changes what index 3 means in onSettingClick.
     */
    private int detailType;

    public SharePopupWindow(Activity activity, int detailType) {
        this.activity = activity;
        initItems(detailType);
    }

    private void initItems(int detailType) {
        this.detailType = detailType;
        shareItems = new ArrayList<User>();
        // Only registered platforms with one of the five known names get an entry, each tagged
        // with an order number from 1 to 5; any other platform is skipped.
        Platform[] platforms = ShareSDK.getPlatformList();
        for (int i = 0; i < platforms.length; i++) {
            if ("WechatMoments".equals(platforms[i].getName())) {
                shareItems.add(new User("微信朋友圈", R.drawable.ssdk_oks_classic_wechatmoments, platforms[i].getName(), 1));
            } else if ("SinaWeibo".equals(platforms[i].getName())) {
                shareItems.add(new User("新浪微博", R.drawable.ssdk_oks_classic_sinaweibo, platforms[i].getName(), 2));
            } else if ("Wechat".equals(platforms[i].getName())) {
                shareItems.add(new User("微信朋友", R.drawable.ssdk_oks_classic_wechat, platforms[i].getName(), 3));
            } else if ("QQ".equals(platforms[i].getName())) {
                shareItems.add(new User("QQ好友", R.drawable.ssdk_oks_classic_qq, platforms[i].getName(), 4));
            } else if ("QZone".equals(platforms[i].getName())) {
                shareItems.add(new User("QQ空间", R.drawable.ssdk_oks_classic_qzone, platforms[i].getName(), 5));
            }
        }
        // Sorting by that order number fixes the display order no matter how ShareSDK lists
        // platforms. For example, a list of QQ then WechatMoments shows WechatMoments (1) before
        // QQ (4).
        Collections.sort(shareItems, new Comparator() {

            @Override
            public int compare(Object arg0, Object arg1) {
                return compareUsers((User) arg0, (User) arg1);
            }

            public int compareUsers(User arg0, User arg1) {
                return arg0.getPlatorder().compareTo(arg1.getPlatorder());
            }
        });
        settingItems = new ArrayList<User>();
        // The settings are inserted at explicit indexes because onSettingClick dispatches by
        // position, not by label.
        settingItems.add(0, new User(R.drawable.oks_collections, "收藏"));
        settingItems.add(1, new User(R.drawable.oks_share, "复制链接"));
        settingItems.add(2, new User(R.drawable.oks_light, "调整亮度"));

        // Types 2 and 10 put refresh at index 3 and have no font item; all other types put font at
        // 3 and refresh at 4.
        if(detailType == 2 || detailType == 10){
            settingItems.add(3, new User(R.drawable.oks_refresh, "刷新"));
        }else{
            settingItems.add(3, new User(R.drawable.oks_txsize, "调整字体"));
            settingItems.add(4, new User(R.drawable.oks_refresh, "刷新"));
        }
    }

    public void setCollected(boolean collected) {
        // Only the label changes here; the icon stays the uncollected one in both states, unlike
        // setDetail, which switches the icon too.
        settingItems.set(0, new User(R.drawable.oks_collections, collected ? "已收藏"
                : "收藏"));
        settingAdapter.notifyDataSetChanged();
    }

    public void setListener(NewsDetailActionListener listener) {
        this.listener = listener;
    }

    public void initView() {
        View view = LayoutInflater.from(activity).inflate(R.layout.view_three_sharemode, null);
        shareGrid = (GridView) view.findViewById(R.id.gv_detail_share);
        settingGrid = (GridView) view.findViewById(R.id.gv_detail_setting);
        cancelButton = (Button) view.findViewById(R.id.gv_detail_cancle);
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        // Both adapters report taps back to this object, and setSelectedId tags each one with its
        // grid id so onItemClick can tell the two grids apart.
        shareAdapter = new ShareAdapter(activity, shareItems, detailEntity);

        shareGrid.setAdapter(shareAdapter);
        shareAdapter.setOnItemActionListener(this);
        shareAdapter.setSelectedId(R.id.gv_detail_share);

        settingAdapter = new ShareAdapter(activity, settingItems, detailEntity);
        settingGrid.setAdapter(settingAdapter);
        settingAdapter.setOnItemActionListener(this);
        settingAdapter.setSelectedId(R.id.gv_detail_setting);

        this.setContentView(view);
        this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        this.setFocusable(true);
        this.setAnimationStyle(R.style.AnimBottom);
        // The window is focusable and uses a half-transparent colour resource as its backdrop;
        // AnimBottom supplies the enter and exit animation.
        ColorDrawable dw = new ColorDrawable(activity.getResources().getColor(R.color.color_50000000));
        this.setBackgroundDrawable(dw);
    }

    /**
     * The item is not used; the action depends only on position, which must match the order built
     * in initItems.
     */
    private void onSettingClick(User item, int position) {
        // Without a listener, a setting tap does nothing except close the popup, which onItemClick
        // does.
        if (listener != null) {
            switch (position) {
                case 0://收藏、取消
                    listener.onCollect();
                    break;
                case 1://复制链接
                    listener.onCopyLink();
                    break;
                case 2://调整亮度
                    listener.onAdjustBrightness();
                    break;

                case 3://调整字体
                    // Types 2 and 10 put refresh at index 3 instead of the font item.
                    if(detailType == 2 || detailType == 10){//此类型下该位置为刷新
                        listener.onRefresh();
                    }else{
                        listener.onAdjustFontSize();
                    }

                    break;
                case 4://刷新
                    listener.onRefresh();
                    break;
            }
        }
    }

    public void setDetail(NewsDetailEntity detail, boolean collected) {
        detailEntity = detail;
        // The collect entry is replaced with an icon and label that match the given state, but the
        // adapter is not notified here.
        settingItems.set(0, new User(collected ? R.drawable.oks_collectioned
                : R.drawable.oks_collections, collected ? "已收藏" : "收藏"));
        shareParams = new Platform.ShareParams();
        shareParams.setTitle(detailEntity.getTitle());
        shareParams.setTitleUrl(detailEntity.getShare_url());
        shareParams.setUrl(detailEntity.getShare_url());
        shareParams.setSite(activity.getString(R.string.app_name));
        shareParams.setSiteUrl(activity.getString(R.string.app_name));
        // An empty share image or one without an http(s) scheme falls back to the launcher icon
        // copied into app storage and passed as a local path. For example, "img/a.jpg" ends up as
        // the icon, while an https address is passed as a URL.
        if (TextUtils.isEmpty(detail.getShare_image())) {
            shareParams.setImagePath(ShareSDKUtils.copyImage2Data(R.drawable.ic_launcher, activity));
        } else {
            if (detail.getShare_image().contains("http://")
                    || detail.getShare_image().contains("https://"))
                shareParams.setImageUrl(detail.getShare_image());
            else {
                shareParams.setImagePath(ShareSDKUtils.copyImage2Data(R.drawable.ic_launcher, activity));
            }
        }
        shareParams.setComment(activity.getString(R.string.share));
        shareParams.setVenueName("EXAMPLE");
        shareParams.setVenueDescription("example client is nice");
        // An empty summary becomes a single space instead of an empty string.
        if (StringUtils.isEmpty(detail.getSummary())) {
            shareParams.setText(" ");
        } else {
            shareParams.setText(detail.getSummary());
        }

    }

    /**
     * Does nothing before setDetail has created shareParams or when image is null; otherwise the
     * bitmap is added to the same parameters used by Weibo, QQ and QZone.
     */
    public void setShareImage(Bitmap image) {
        if (shareParams != null)
            if (image != null)
                shareParams.setImageData(image);
    }

    @Override
    public void onCancel(Platform arg0, int arg1) {
        // Each callback builds a new OnekeyShare set to the launcher icon and app name and hands
        // it the result, so the user is notified of cancel, success or error.
        OnekeyShare ok = new OnekeyShare(activity);
        ok.setNotification(R.drawable.ic_launcher, activity.getString(R.string.app_name));
        ok.onCancel(arg0, arg1);
    }

    @Override
    public void onComplete(Platform arg0, int arg1, HashMap<String, Object> arg2) {
        OnekeyShare ok = new OnekeyShare(activity);
        ok.setNotification(R.drawable.ic_launcher, activity.getString(R.string.app_name));
        ok.onComplete(arg0, arg1, arg2);
    }

    @Override
    public void onError(Platform arg0, int arg1, Throwable arg2) {
        OnekeyShare ok = new OnekeyShare(activity);
        ok.setNotification(R.drawable.ic_launcher, activity.getString(R.string.app_name));
        ok.onError(arg0, arg1, arg2);
    }

    /**
     * Matches on the platform name of the sorted list, so position refers to the order shown in
     * the share grid.
     */
    public void onShareItemClick(int position) {
        if ("WechatMoments".equals(shareItems.get(position).getPlatName())) {
            ShareSDK.getPlatform(WechatMoments.NAME);
            // Moments and WeChat chat share through their own parameter builder rather than
            // through shareParams.
            shareToWechat(false, activity, detailEntity);
        } else if ("Wechat".equals(shareItems.get(position).getPlatName())) {
            shareToWechat(true, activity, detailEntity);
        } else if ("SinaWeibo".equals(shareItems.get(position).getPlatName())) {
            Platform platform = ShareSDK.getPlatform(SinaWeibo.NAME);
            shareToPlatform(platform);
        } else if ("QQ".equals(shareItems.get(position).getPlatName())) {
            Platform platform = ShareSDK.getPlatform(QQ.NAME);
            shareToPlatform(platform);
        } else if ("QZone".equals(shareItems.get(position).getPlatName())) {
            Platform platform = ShareSDK.getPlatform(QZone.NAME);
            shareToPlatform(platform);
        }
    }

    private void shareToPlatform(Platform platform) {
        platform.setPlatformActionListener(this);
        // sendShareState runs right after share is started, before any result callback arrives.
        platform.share(shareParams);
        OnekeyShare ok = new OnekeyShare(activity);
        ok.setNotification(R.drawable.ic_launcher, activity.getString(R.string.app_name));
        ok.sendShareState();
    }

    /**
     * Dispatches by the grid id that the adapter was tagged with, then always closes the popup,
     * whichever grid was tapped.
     */
    @Override
    public void onItemClick(int viewId, int position) {
        switch (viewId) {
            case R.id.gv_detail_share:
                onShareItemClick(position);
                break;
            case R.id.gv_detail_setting:
                onSettingClick(settingAdapter.getItem(position), position);
                break;
        }
        dismiss();
    }

    /**
     * 分享文章到微信
     */
    private void shareToWechat(boolean isChat, Context mContext, NewsDetailEntity mNewsDetailItem) {
        String title = mNewsDetailItem.getTitle();
        String summary = null;
        // With a summary, the share URL is appended with no separator, so a summary "Story" and
        // URL "U" give "StoryU"; an empty summary becomes a single space.
        if (StringUtils.isEmpty(mNewsDetailItem.getSummary())) {
            summary = " ";
        } else {
            summary = mNewsDetailItem.getSummary() + mNewsDetailItem.getShare_url();
        }
        String imageUrl = mNewsDetailItem.getShare_image();
        String shareUrl = mNewsDetailItem.getShare_url();
        WechatHelper.ShareParams sp = null;
        if (isChat)
            sp = new Wechat.ShareParams();
        else
            sp = new WechatMoments.ShareParams();
        sp.setTitle(title);
        sp.setText(summary);
        sp.setTitleUrl(shareUrl);
        // Uses the same image rule as setDetail: an http(s) address is passed as a URL, and
        // anything else falls back to the copied launcher icon.
        if (TextUtils.isEmpty(imageUrl)) {
            sp.setImagePath(ShareSDKUtils.copyImage2Data(R.drawable.ic_launcher, activity));
        } else {
            if (imageUrl.contains("http://")
                    || imageUrl.contains("https://"))
                sp.setImageUrl(imageUrl);
            else
                sp.setImagePath(ShareSDKUtils.copyImage2Data(R.drawable.ic_launcher, activity));
        }
        sp.setUrl(shareUrl);
        // Sent as a webpage share, so the target opens shareUrl; the same listener receives the
        // result callbacks as for the other platforms.
        sp.setShareType(Platform.SHARE_WEBPAGE);
        Platform plat = null;
        if (isChat)
            plat = ShareSDK.getPlatform(Wechat.NAME);
        else
            plat = ShareSDK.getPlatform(WechatMoments.NAME);
        plat.setPlatformActionListener(this);
        plat.share(sp);

    }

}

/*
 * Maps the page's numeric share type to a ShareSDK platform name and hands the content to
 * ShareSDKUtils.showShare. The second argument tells it whether a platform was fixed.
 */
package com.drabetro.cloud.bridge;

import android.app.Activity;

import com.cmstopcloud.librarys.utils.ShareSDKUtils;
import com.cmstopcloud.librarys.utils.StringUtils;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

/**
 * sharePanel: type 0 lets the user pick the platform; 1 WeChat moments, 2 WeChat, 3 Weibo, 4 QQ
 * and 5 QZone share there at once.
 */
public class ShareHandler {

    private static final String[] PLATFORMS = {null, WechatMoments.NAME, Wechat.NAME, SinaWeibo.NAME, QQ.NAME, QZone.NAME};
    private Activity activity;

    public ShareHandler(Activity activity) {
        this.activity = activity;
    }

    public void share(int type, String url, String image, String title, String content) {
        // Type 0, negative types and any type past 5 leave the platform null. So type 7 opens the
        // picker just as 0 does.
        String platform = type > 0 && type < PLATFORMS.length ? PLATFORMS[type] : null;
        // Empty content is replaced by a single space before the call. url, image and title are
        // passed through as given.
        ShareSDKUtils.showShare(activity, platform != null, platform, StringUtils.isEmpty(content) ? " " : content,
                url, image, title);
    }
}

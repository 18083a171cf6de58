// Stand-in for ShareSDK (the real SDK can't be had here): the WeChat platforms' share content.
package cn.sharesdk.wechat.utils;

import cn.sharesdk.framework.Platform;

public class WechatHelper {

    /** A share's content, with how WeChat shows it (Platform.SHARE_TEXT, SHARE_WEBPAGE, ...). */
    public static class ShareParams extends Platform.ShareParams {
    }
}

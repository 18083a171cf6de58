// Stand-in for ShareSDK (the real SDK can't be had here): the Wechat platform.
package cn.sharesdk.wechat.friends;

import cn.sharesdk.wechat.utils.WechatHelper;
import cn.sharesdk.framework.Platform;

public class Wechat extends Platform {

    public static final String NAME = "Wechat";

    @Override
    public String getName() {
        return NAME;
    }

    public static class ShareParams extends WechatHelper.ShareParams {
    }
}

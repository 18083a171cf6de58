// Stand-in for ShareSDK (the real SDK can't be had here): the WechatMoments platform.
package cn.sharesdk.wechat.moments;

import cn.sharesdk.wechat.utils.WechatHelper;
import cn.sharesdk.framework.Platform;

public class WechatMoments extends Platform {

    public static final String NAME = "WechatMoments";

    @Override
    public String getName() {
        return NAME;
    }

    public static class ShareParams extends WechatHelper.ShareParams {
    }
}

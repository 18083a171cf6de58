// Stand-in for ShareSDK (the real SDK can't be had here): the platforms the app names.
package cn.sharesdk.framework;

import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import java.util.LinkedHashMap;
import java.util.Map;

/** One Platform object per name for the whole process, as the SDK keeps them. */
public class ShareSDK {

    private static final Map<String, Platform> PLATFORMS = new LinkedHashMap<String, Platform>();

    static {
        for (Platform platform : new Platform[]{new SinaWeibo(), new Wechat(), new WechatMoments(), new QQ(), new QZone()}) {
            PLATFORMS.put(platform.getName(), platform);
        }
    }

    /** The platform of that name, or null for a name the app does not use. */
    public static Platform getPlatform(String name) {
        return PLATFORMS.get(name);
    }

    public static Platform[] getPlatformList() {
        return PLATFORMS.values().toArray(new Platform[0]);
    }

    private static android.content.Context context;

    /** Keeps the application context for the platforms. */
    public static void initSDK(android.content.Context ctx) {
        // Only the context is kept in this stub; ShareSDK's initSDK also reads the app's platform
        // configuration.
        context = ctx.getApplicationContext();
    }

    static android.content.Context getContext() {
        return context;
    }
}

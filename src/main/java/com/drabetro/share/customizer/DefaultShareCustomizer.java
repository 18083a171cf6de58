/*
 * Adjusts share parameters per platform just before sending. Only for Sina Weibo does it append
 * the url to the text, separated by a space; other platforms pass through unchanged.
 */
package com.drabetro.share.customizer;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.sina.weibo.SinaWeibo;

import com.drabetro.share.onekey.ShareContentCustomizeCallback;

/**
 * Weibo shows no link card, so the link goes at the end of the text there.
 */
public class DefaultShareCustomizer implements ShareContentCustomizeCallback {

    @Override
    public void onShare(Platform platform, Platform.ShareParams paramsToShare) {
        if (SinaWeibo.NAME.equals(platform.getName())) {
            Object text = paramsToShare.get("text");
            Object url = paramsToShare.get("url");
            if (url != null) {
                // A missing text becomes empty. For example, text "Hi" and url "u" give "Hi u";
                // with no url, the text is left as it is.
                paramsToShare.setText((text == null ? "" : text) + " " + url);
            }
        }
    }
}

/*
 * Single-method callback given the target Platform and its ShareParams; it returns nothing, so any
 * change must be made on the params passed in.
 */
package com.drabetro.share.onekey;

import cn.sharesdk.framework.Platform;

/**
 * Changes a share's content for one platform before it goes out.
 */
public interface ShareContentCustomizeCallback {
    void onShare(Platform platform, Platform.ShareParams paramsToShare);
}

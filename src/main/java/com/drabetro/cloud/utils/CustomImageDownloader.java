/*
 * Adds a network guard to the Universal Image Loader downloader: each network fetch first checks
 * the app-wide wifi-only flag and the active connection, and refuses by throwing an IOException,
 * which the loader treats as a failed load.
 */
package com.drabetro.cloud.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.drabetro.cloud.base.CmsCloudApplication;
import com.nostra13.universalimageloader.core.download.BaseImageDownloader;

import java.io.IOException;
import java.io.InputStream;

/**
 * The image loader's downloader with the app's connect and read timeouts (milliseconds). While
 * the "my" page's wifi-only switch is on (CmsCloudApplication.isOnlyWifiLoadImage), it fetches
 * nothing from the network off WiFi; cached images still show.
 */
public class CustomImageDownloader extends BaseImageDownloader {

    public CustomImageDownloader(Context context, int connectTimeout, int readTimeout) {
        super(context, connectTimeout, readTimeout);
    }

    @Override
    protected InputStream getStreamFromNetwork(String imageUri, Object extra) throws IOException {
        // With the flag off, every connection type is allowed.
        if (CmsCloudApplication.isOnlyWifiLoadImage && !isWifi()) {
            throw new IOException("images load on WiFi only");
        }
        return super.getStreamFromNetwork(imageUri, extra);
    }

    private boolean isWifi() {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // No connectivity service or no active network counts as not WiFi, so with the flag on
        // nothing is fetched offline; a connected mobile network is refused too.
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_WIFI;
    }
}

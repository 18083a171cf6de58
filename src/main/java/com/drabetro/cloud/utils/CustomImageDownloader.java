package com.drabetro.cloud.utils;

import android.content.Context;

import com.nostra13.universalimageloader.core.download.BaseImageDownloader;

/**
 * The image loader's downloader with the app's connect and read timeouts (milliseconds).
 */
public class CustomImageDownloader extends BaseImageDownloader {

    public CustomImageDownloader(Context context, int connectTimeout, int readTimeout) {
        super(context, connectTimeout, readTimeout);
    }
}

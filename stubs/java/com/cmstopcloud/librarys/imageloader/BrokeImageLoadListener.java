// Stand-in for the vendor library's banner image listener (the real library can't be had here).
package com.cmstopcloud.librarys.imageloader;

import android.app.Activity;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

/** Shows the loaded banner, or failRes when it can't be loaded. */
public class BrokeImageLoadListener extends SimpleImageLoadingListener {

    private final ImageView imageView;
    private final Activity activity;
    private final int failRes;

    public BrokeImageLoadListener(ImageView imageView, Activity activity, int failRes) {
        this.imageView = imageView;
        this.activity = activity;
        this.failRes = failRes;
    }

    @Override
    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
        if (loadedImage != null && !activity.isFinishing()) {
            imageView.setImageBitmap(loadedImage);
        }
    }

    @Override
    public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
        imageView.setImageResource(failRes);
    }
}

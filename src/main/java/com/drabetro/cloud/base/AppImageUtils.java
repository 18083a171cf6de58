/*
 * Sets images on ImageViews for the screens: the app's launcher icon for account rows, remote news
 * images with a fallback drawable, local drawables, and saving a gallery picture to storage.
 * Remote work goes through the shared ImageLoader singleton, so it must be set up before these are
 * called. Results arrive in SimpleImageLoadingListener callbacks, not as return values.
 */
package com.drabetro.cloud.base;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;

import com.cmstopcloud.librarys.utils.ImageLoaderUtil;
import com.cmstopcloud.librarys.utils.MD5;
import com.cmstopcloud.librarys.utils.StringUtils;
import com.cmstopcloud.librarys.utils.ToastUtils;
import com.drabetro.fszx.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.io.IOException;

/**
 * Images the screens share.
 */
public class AppImageUtils {

    /** The app's icon beside the title of the account screens. */
    public static void setAccountTitleIcon(Activity activity, ImageView imageView) {
        // Delegates to setAccountIcon, so the title shows the same launcher icon, with activity
        // serving as the Context.
        setAccountIcon(activity, imageView);
    }

    /** The app's icon, standing for an account of this app (e.g. beside a third-party one). */
    public static void setAccountIcon(Context context, ImageView imageView) {
        if (imageView != null) {
            // The icon comes from the installed package's ApplicationInfo rather than a layout
            // resource, so it follows whatever icon the manifest declares.
            imageView.setImageDrawable(context.getApplicationInfo().loadIcon(context.getPackageManager()));
        }
    }

    /** Shows the image at url with options; failRes when there is no url or it fails to load. */
    public static void setNewsItemImage(Context context, String url, ImageView imageView, DisplayImageOptions options,
                                        final int failRes) {
        // An empty or null url never reaches the loader, and the fallback is set at once. Unlike
        // setAccountIcon, imageView must not be null here.
        if (StringUtils.isEmpty(url)) {
            imageView.setImageResource(failRes);
            return;
        }
        // On failure the listener swaps in failRes. On success the loader shows the image as
        // options dictate.
        ImageLoader.getInstance().displayImage(url, imageView, options, new SimpleImageLoadingListener() {
            @Override
            public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                ((ImageView) view).setImageResource(failRes);
            }
        });
    }

    /** Shows the drawable resId (e.g. a share platform's icon). */
    public static void setLocalSourceImg(Context context, int resId, ImageView imageView) {
        imageView.setImageResource(resId);
    }

    /**
     * Saves the gallery image at url to the app's image folder (AppConfig.IMAGE_FLODER_PATH), named
     * by the MD5 of its address; a toast tells where, or that it failed.
     */
    public static void loadGalleryPic(final Activity activity, final String url) {
        ImageLoader.getInstance().loadImage(url, new SimpleImageLoadingListener() {
            @Override
            public void onLoadingComplete(String imageUri, View view, Bitmap bitmap) {
                // The file name is the MD5 of the requested url, so saving the same picture twice
                // uses one name.
                String name = MD5.md5(url);
                try {
                    // An IOException from the save shows the failure toast instead. The success
                    // toast's path is assembled here from AppConfig.IMAGE_FLODER_PATH, the hash
                    // and .png.
                    ImageLoaderUtil.saveBitmapToFile(activity, bitmap, name);
                    ToastUtils.show(activity, activity.getString(R.string.save_picture_done,
                            AppConfig.IMAGE_FLODER_PATH + name + ".png"));
                } catch (IOException e) {
                    ToastUtils.show(activity, activity.getString(R.string.save_picture_fail));
                }
            }

            @Override
            public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                // A failed download has no bitmap to save, so it gets the same failure toast as a
                // failed save.
                ToastUtils.show(activity, activity.getString(R.string.save_picture_fail));
            }
        });
    }
}

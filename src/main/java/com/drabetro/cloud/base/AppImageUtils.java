package com.drabetro.cloud.base;

import android.app.Activity;
import android.content.Context;
import android.widget.ImageView;

/**
 * Images the screens share.
 */
public class AppImageUtils {

    /** The app's icon beside the title of the account screens. */
    public static void setAccountTitleIcon(Activity activity, ImageView imageView) {
        setAccountIcon(activity, imageView);
    }

    /** The app's icon, standing for an account of this app (e.g. beside a third-party one). */
    public static void setAccountIcon(Context context, ImageView imageView) {
        if (imageView != null) {
            imageView.setImageDrawable(context.getApplicationInfo().loadIcon(context.getPackageManager()));
        }
    }
}

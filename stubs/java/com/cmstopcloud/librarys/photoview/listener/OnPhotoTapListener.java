// Stand-in for the vendor library's photo view tap listener (the real library can't be had here).
package com.cmstopcloud.librarys.photoview.listener;

import android.view.View;

public interface OnPhotoTapListener {
    /** x and y are the tap's place on the photo, each from 0 to 1. */
    void onPhotoTap(View view, float x, float y);
}

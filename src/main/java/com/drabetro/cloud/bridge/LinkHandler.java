/*
 * Opens an address chosen by the page in LinkActivity as the "url" extra. No title is passed,
 * unlike PushNavigator.openLink.
 */
package com.drabetro.cloud.bridge;

import android.app.Activity;
import android.content.Intent;

import com.drabetro.cloud.activities.LinkActivity;

/**
 * linkOpen: the page at url in a new web page screen.
 */
public class LinkHandler {

    private Activity activity;

    public LinkHandler(Activity activity) {
        this.activity = activity;
    }

    public void openLink(String url) {
        Intent intent = new Intent(activity, LinkActivity.class);
        intent.putExtra("url", url);
        activity.startActivity(intent);
    }
}

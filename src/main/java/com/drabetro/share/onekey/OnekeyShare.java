/*
 * Collects share content into a key-value map through setters, then show picks the target. That is
 * the set platform when silent, or otherwise a list dialog of every platform the share SDK
 * returns. The chosen platform gets this object as its action listener, and the map goes to
 * ShareCore together with the optional customizer. The SDK's complete, error and cancel callbacks
 * therefore come back here, and each one becomes a toast, prefixed with the notification title
 * when one is set.
 */
package com.drabetro.share.onekey;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import java.util.HashMap;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;

/**
 * The one-key share: gathers a share's content, lets the user pick a platform (or goes straight
 * to the one set when silent) and tells the outcome in a toast.
 */
public class OnekeyShare implements PlatformActionListener {

    /**
     * Holds one entry per setter, under keys such as text and url; calling a setter twice keeps
     * the last value.
     */
    private final HashMap<String, Object> data = new HashMap<String, Object>();
    private Context context;
    private String notifyTitle;
    private boolean silent;
    private String platform;
    private ShareContentCustomizeCallback customizeCallback;

    public OnekeyShare() {
    }

    public OnekeyShare(Context context) {
        this.context = context;
    }

    /**
     * Only the title is kept, and it prefixes every toast.
     */
    public void setNotification(int icon, String title) {
        notifyTitle = title;
    }

    public void setTitle(String title) {
        data.put("title", title);
    }

    public void setTitleUrl(String titleUrl) {
        data.put("titleUrl", titleUrl);
    }

    public void setText(String text) {
        data.put("text", text);
    }

    public void setImageUrl(String imageUrl) {
        data.put("imageUrl", imageUrl);
    }

    public void setImagePath(String imagePath) {
        data.put("imagePath", imagePath);
    }

    public void setUrl(String url) {
        data.put("url", url);
    }

    public void setComment(String comment) {
        data.put("comment", comment);
    }

    public void setSite(String site) {
        data.put("site", site);
    }

    public void setSiteUrl(String siteUrl) {
        data.put("siteUrl", siteUrl);
    }

    public void setVenueName(String venueName) {
        data.put("venueName", venueName);
    }

    public void setVenueDescription(String venueDescription) {
        data.put("venueDescription", venueDescription);
    }

    public void setSilent(boolean silent) {
        this.silent = silent;
    }

    public void setPlatform(String platform) {
        this.platform = platform;
    }

    public void setShareContentCustomizeCallback(ShareContentCustomizeCallback callback) {
        customizeCallback = callback;
    }

    /** Shares to the set platform when silent, else asks which one in a list. */
    public void show(Context context) {
        // The context given here replaces any from the constructor and is the one used for all
        // later toasts.
        this.context = context;
        ShareSDK.initSDK(context);
        // Silent sharing needs a platform name the SDK knows; otherwise the picker is shown even
        // when silent is set.
        if (silent && platform != null && ShareSDK.getPlatform(platform) != null) {
            share(ShareSDK.getPlatform(platform));
            return;
        }
        final Platform[] platforms = ShareSDK.getPlatformList();
        // The names array keeps the platforms' order, so the tapped index picks the matching
        // platform.
        String[] names = new String[platforms.length];
        for (int i = 0; i < platforms.length; i++) {
            names[i] = platforms[i].getName();
        }
        new AlertDialog.Builder(context).setTitle("分享到").setItems(names, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                share(platforms[which]);
            }
        }).setNegativeButton("取消", null).show();
    }

    private void share(Platform target) {
        ShareCore core = new ShareCore();
        core.setShareContentCustomizeCallback(customizeCallback);
        // Registering this object sends the platform's outcome to onComplete, onError or onCancel.
        target.setPlatformActionListener(this);
        core.share(target, data);
        // The in-progress toast is posted right after the hand-over, before any outcome arrives.
        sendShareState();
    }

    /** Tells the user the share is on its way. */
    public void sendShareState() {
        toast("分享中…");
    }

    @Override
    public void onComplete(Platform platform, int action, HashMap<String, Object> result) {
        toast("分享成功");
    }

    @Override
    public void onError(Platform platform, int action, Throwable throwable) {
        toast("分享失败");
    }

    @Override
    public void onCancel(Platform platform, int action) {
        toast("分享已取消");
    }

    private void toast(final String text) {
        // Without a context, as with the no-argument constructor and no call to show, every
        // message is dropped silently.
        if (context == null) {
            return;
        }
        // Posting to the main looper lets the outcome callbacks show a toast whichever thread they
        // arrive on.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                // With a notification title, the toast reads the title, a full-width colon, then
                // the message.
                Toast.makeText(context, notifyTitle == null ? text : notifyTitle + "：" + text, Toast.LENGTH_SHORT).show();
            }
        });
    }
}

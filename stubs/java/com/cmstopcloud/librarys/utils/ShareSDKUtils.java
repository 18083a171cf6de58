// Stand-in for the vendor library's share helper (the real library can't be had here): shares through
// the ShareSDK stand-in, asking for the platform in a list dialog unless one is given.
package com.cmstopcloud.librarys.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.widget.Toast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.HashMap;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;

public class ShareSDKUtils {

    /**
     * Shares title, content, url and image; with silent and a platform name it goes straight to
     * that platform, else the user picks one. The outcome is shown as a toast.
     */
    public static void showShare(final Activity activity, boolean silent, String platform, String content,
                                 String url, String imageUrl, String title) {
        final Platform.ShareParams params = new Platform.ShareParams();
        params.setTitle(title);
        params.setTitleUrl(url);
        params.setUrl(url);
        params.setText(content);
        if (!StringUtils.isEmpty(imageUrl)) {
            params.setImageUrl(imageUrl);
        }
        if (silent && platform != null && ShareSDK.getPlatform(platform) != null) {
            share(activity, ShareSDK.getPlatform(platform), params);
            return;
        }
        final Platform[] platforms = ShareSDK.getPlatformList();
        String[] names = new String[platforms.length];
        for (int i = 0; i < platforms.length; i++) {
            names[i] = platforms[i].getName();
        }
        new AlertDialog.Builder(activity).setTitle("分享到").setItems(names, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                share(activity, platforms[which], params);
            }
        }).setNegativeButton("取消", null).show();
    }

    private static void share(final Activity activity, Platform platform, Platform.ShareParams params) {
        platform.setPlatformActionListener(new PlatformActionListener() {
            @Override
            public void onComplete(Platform platform, int action, HashMap<String, Object> result) {
                Toast.makeText(activity, "分享成功", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onError(Platform platform, int action, Throwable throwable) {
                Toast.makeText(activity, "分享失败", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onCancel(Platform platform, int action) {
                Toast.makeText(activity, "分享已取消", Toast.LENGTH_SHORT).show();
            }
        });
        platform.share(params);
    }

    /** Writes the drawable resId as a PNG into the app's files and returns its path ("" when it can't). */
    public static String copyImage2Data(Integer resId, Activity activity) {
        File file = new File(activity.getFilesDir(), "share_" + resId + ".png");
        if (!file.exists()) {
            Bitmap bitmap = BitmapFactory.decodeResource(activity.getResources(), resId);
            if (bitmap == null) {
                return "";
            }
            try {
                FileOutputStream out = new FileOutputStream(file);
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
                out.close();
            } catch (Exception e) {
                return "";
            }
        }
        return file.getAbsolutePath();
    }
}

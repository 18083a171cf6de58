// Stand-in for the vendor library's app helpers (the real library can't be had here).
package com.cmstopcloud.librarys.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.util.Log;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Collections;
import java.util.Enumeration;
import java.util.LinkedHashSet;
import java.util.Set;

public class AppUtil {

    private static final String TAG = "AppUtil";
    /** Content ids marked read in this process. */
    private static final Set<String> readedIds = Collections.synchronizedSet(new LinkedHashSet<String>());

    public static void SendMessage(Handler handler, int what) {
        if (handler != null) {
            handler.sendEmptyMessage(what);
        }
    }

    public static boolean isNetworkAvailable(Context context) {
        try {
            ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
            return info != null && info.isConnected();
        } catch (SecurityException e) {
            return false;
        }
    }

    /** The device's first non-loopback IPv4 address, or "" when it has none. */
    public static String getLocalIP() {
        try {
            Enumeration<NetworkInterface> nets = NetworkInterface.getNetworkInterfaces();
            while (nets != null && nets.hasMoreElements()) {
                Enumeration<InetAddress> addresses = nets.nextElement().getInetAddresses();
                while (addresses.hasMoreElements()) {
                    InetAddress address = addresses.nextElement();
                    if (!address.isLoopbackAddress() && address instanceof Inet4Address) {
                        return address.getHostAddress();
                    }
                }
            }
        } catch (Exception e) {
            Log.w(TAG, "cannot read network interfaces", e);
        }
        return "";
    }

    /** Stores a Serializable object in the app's files dir under name; null removes it. */
    public static boolean saveDataToLocate(Context context, String name, Object data) {
        File file = new File(context.getFilesDir(), name);
        if (data == null) {
            return !file.exists() || file.delete();
        }
        File tmp = new File(context.getFilesDir(), name + ".tmp");
        try {
            ObjectOutputStream out = new ObjectOutputStream(new BufferedOutputStream(new FileOutputStream(tmp)));
            try {
                out.writeObject(data);
            } finally {
                out.close();
            }
            return tmp.renameTo(file);
        } catch (Exception e) {
            Log.w(TAG, "cannot save " + name, e);
            tmp.delete();
            return false;
        }
    }

    /** Reads back what saveDataToLocate stored under name, or null when absent or unreadable. */
    public static Object loadDataFromLocate(Context context, String name) {
        File file = new File(context.getFilesDir(), name);
        if (!file.isFile()) {
            return null;
        }
        try {
            ObjectInputStream in = new ObjectInputStream(new BufferedInputStream(new FileInputStream(file)));
            try {
                return in.readObject();
            } finally {
                in.close();
            }
        } catch (Exception e) {
            Log.w(TAG, "cannot load " + name, e);
            return null;
        }
    }

    public static void addStringToReadedString(Context context, String contentid) {
        if (contentid != null) {
            readedIds.add(contentid);
        }
    }

    /** True when the active network is Wi-Fi. */
    public static boolean isWifi(Context context) {
        try {
            ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
            return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_WIFI;
        } catch (SecurityException e) {
            return false;
        }
    }

    /** The text of asset fileName (UTF-8), or "" when it can't be read. */
    public static String getFromAssets(Context context, String fileName) {
        try {
            java.io.InputStream in = context.getAssets().open(fileName);
            java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int n;
            while ((n = in.read(buffer)) > 0) {
                out.write(buffer, 0, n);
            }
            in.close();
            return out.toString("UTF-8");
        } catch (java.io.IOException e) {
            return "";
        }
    }

    /**
     * Marks the items of a list (any type with getContentid() and setIsReaded(int)) whose content
     * was read in this process.
     */
    public static void setReadedProperty1(Context context, java.util.List<?> list) {
        if (list == null) {
            return;
        }
        for (Object item : list) {
            try {
                Object id = item.getClass().getMethod("getContentid").invoke(item);
                if (id != null && readedIds.contains(id.toString())) {
                    item.getClass().getMethod("setIsReaded", int.class).invoke(item, 1);
                }
            } catch (Exception e) {
                Log.w(TAG, "cannot mark " + item, e);
            }
        }
    }
}

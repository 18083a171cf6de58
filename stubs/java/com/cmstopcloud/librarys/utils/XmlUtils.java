// Stand-in for the vendor library's settings store (the real library can't be had here): SharedPreferences.
package com.cmstopcloud.librarys.utils;

import android.content.Context;
import android.content.SharedPreferences;

/** Reads and writes the app's default preferences file. */
public class XmlUtils {

    private final SharedPreferences prefs;

    private XmlUtils(Context context) {
        prefs = context.getSharedPreferences(context.getPackageName() + "_preferences", Context.MODE_PRIVATE);
    }

    public static XmlUtils getInstance(Context context) {
        return new XmlUtils(context);
    }

    public boolean getKeyBooleanValue(String key, boolean defValue) {
        return prefs.getBoolean(key, defValue);
    }

    public String getKeyStringValue(String key, String defValue) {
        return prefs.getString(key, defValue);
    }

    public int getKeyIntValue(String key, int defValue) {
        return prefs.getInt(key, defValue);
    }

    public void saveKey(String key, boolean value) {
        prefs.edit().putBoolean(key, value).apply();
    }

    public void saveKey(String key, String value) {
        prefs.edit().putString(key, value).apply();
    }

    public void saveKey(String key, int value) {
        prefs.edit().putInt(key, value).apply();
    }

    public long getKeyLongValue(String key, long defValue) {
        return prefs.getLong(key, defValue);
    }

    public void saveKey(String key, long value) {
        prefs.edit().putLong(key, value).apply();
    }
}

/*
 * Checks a content id against a list of read ids and saves that list under its menu's file name.
 */
package com.drabetro.cloud.helper;

import android.content.Context;

import com.cmstopcloud.librarys.utils.AppUtil;

import java.util.ArrayList;

/**
 * The contents read on the media tab, kept a menu a file ("readme_readid_list_" + menu id, the
 * file ReadmeFragment reads back).
 */
public class ReadStateUtils {

    public static boolean isRead(String contentid, ArrayList<String> readIds) {
        // A null list or a null id counts as unread.
        return readIds != null && contentid != null && readIds.contains(contentid);
    }

    public static void saveReadIds(Context context, ArrayList<String> readIds, int menuId) {
        // Saves a copy of the list; readIds must not be null, since the ArrayList copy constructor
        // throws NullPointerException on null.
        AppUtil.saveDataToLocate(context, "readme_readid_list_" + menuId, new ArrayList<String>(readIds));
    }
}

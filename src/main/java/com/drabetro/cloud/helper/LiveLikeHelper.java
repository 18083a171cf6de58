/*
 * Saves and loads one HashMap of likes for each combination of site, member, content and live id,
 * through AppUtil's local storage, under a file name built from those four values.
 */
package com.drabetro.cloud.helper;

import android.content.Context;

import com.cmstopcloud.librarys.utils.AppUtil;

import java.util.HashMap;

/**
 * The posts of a live event that the member liked (post id to true), kept on the device so a post
 * is liked once.
 */
public class LiveLikeHelper {

    public static void saveLikes(Context context, String siteId, String memberId, String contentId, int liveId,
                                 HashMap<Integer, Boolean> likes) {
        if (likes != null) {
            // A copy of the map is saved; a null map saves nothing and leaves any earlier file as
            // it was.
            AppUtil.saveDataToLocate(context, fileName(siteId, memberId, contentId, liveId),
                    new HashMap<Integer, Boolean>(likes));
        }
    }

    /** The saved likes, empty when none. */
    @SuppressWarnings("unchecked")
    public static HashMap<Integer, Boolean> getLikes(Context context, String siteId, String memberId, String contentId,
                                                     int liveId) {
        Object likes = AppUtil.loadDataFromLocate(context, fileName(siteId, memberId, contentId, liveId));
        // Anything that is not a HashMap, such as nothing stored yet, gives a new empty map; the
        // cast does not check the entry types.
        return likes instanceof HashMap ? (HashMap<Integer, Boolean>) likes : new HashMap<Integer, Boolean>();
    }

    private static String fileName(String siteId, String memberId, String contentId, int liveId) {
        // For example, site "1", member "2", content "3" and live 4 give "live_likes_1_2_3_4"; a
        // null id becomes the text "null".
        return "live_likes_" + siteId + "_" + memberId + "_" + contentId + "_" + liveId;
    }
}

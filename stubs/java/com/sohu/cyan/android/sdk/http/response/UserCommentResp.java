// Stand-in for the Changyan comment SDK (the real SDK can't be had here): a page of the user's own comments.
package com.sohu.cyan.android.sdk.http.response;

import com.sohu.cyan.android.sdk.entity.ReplySendComment;

import java.util.ArrayList;

public class UserCommentResp {

    public int total_number;
    /** Newest first. */
    public ArrayList<ReplySendComment> comments;
}

// Stand-in for the Changyan comment SDK (the real SDK can't be had here): a topic with a page of its comments.
package com.sohu.cyan.android.sdk.http.response;

import com.sohu.cyan.android.sdk.entity.Comment;

import java.util.ArrayList;

public class TopicLoadResp {

    public long topic_id;
    /** All comments of the topic. */
    public int cmt_sum;
    public int total_page_no;
    /** Newest first. */
    public ArrayList<Comment> comments;
    public ArrayList<Comment> hots;
}

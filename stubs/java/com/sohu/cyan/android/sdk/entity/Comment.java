// Stand-in for the Changyan comment SDK (the real SDK can't be had here): a comment of a topic.
package com.sohu.cyan.android.sdk.entity;

import java.util.ArrayList;

public class Comment {

    public long comment_id;
    public long topic_id;
    /** The comment this one replies to, 0 for none. */
    public long reply_id;
    public String content;
    /** Milliseconds since 1970. */
    public long create_time;
    public String ip_location;
    public Passport passport;
    /** The comments this one replies to (the "floors"): the one it answers first, the oldest last. */
    public ArrayList<Comment> comments;
}

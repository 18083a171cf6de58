// Stand-in for the Changyan comment SDK (the real SDK can't be had here): a comment the user wrote.
package com.sohu.cyan.android.sdk.entity;

public class ReplySendComment {

    public long comment_id;
    public long topic_id;
    public String topic_title;
    public String topic_source_id;
    public String content;
    public long create_time;
    public String ip_location;
    public Passport passport;
}

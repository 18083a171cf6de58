// Stand-in for the Changyan comment SDK (the real SDK can't be had here): a topic's comment count.
package com.sohu.cyan.android.sdk.http.response;

public class TopicCountResp {

    public int count;
}

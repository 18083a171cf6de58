// Stand-in for the Changyan comment SDK (the real SDK can't be had here): the app's user signing in to comments.
package com.sohu.cyan.android.sdk.entity;

public class AccountInfo {

    /** The user's id in the app. */
    public String isv_refer_id;
    public String nickname;
    public String img_url;
}

// Stand-in for the Changyan comment SDK (the real SDK can't be had here): a comment stored.
package com.sohu.cyan.android.sdk.http.response;

public class SubmitResp {

    public long id;
}

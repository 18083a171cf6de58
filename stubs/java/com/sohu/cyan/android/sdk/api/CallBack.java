// Stand-in for the Changyan comment SDK (the real SDK can't be had here): the answer to a sign-in.
package com.sohu.cyan.android.sdk.api;

import com.sohu.cyan.android.sdk.exception.CyanException;

public interface CallBack {

    void success();

    void error(CyanException e);
}

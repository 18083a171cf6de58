// Stand-in for the Changyan comment SDK (the real SDK can't be had here): the answer to a request.
package com.sohu.cyan.android.sdk.http;

import com.sohu.cyan.android.sdk.exception.CyanException;

public interface CyanRequestListener<T> {

    void onRequestSucceeded(T data);

    void onRequestFailed(CyanException e);
}

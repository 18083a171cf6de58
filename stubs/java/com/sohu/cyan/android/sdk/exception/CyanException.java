// Stand-in for the Changyan comment SDK (the real SDK can't be had here): a failed comment request.
package com.sohu.cyan.android.sdk.exception;

public class CyanException extends Exception {

    public int error_code;
    public String error_msg;

    public CyanException(int errorCode, String errorMsg) {
        super(errorMsg);
        this.error_code = errorCode;
        this.error_msg = errorMsg;
    }
}

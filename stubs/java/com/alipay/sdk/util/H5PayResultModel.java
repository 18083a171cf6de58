// Stand-in for the Alipay SDK (the real SDK can't be had here): the outcome of an H5 payment.
package com.alipay.sdk.util;

public class H5PayResultModel {

    private final String resultCode;
    private final String returnUrl;

    public H5PayResultModel(String resultCode, String returnUrl) {
        this.resultCode = resultCode;
        this.returnUrl = returnUrl;
    }

    /** "9000" paid; "6001" not paid. */
    public String getResultCode() {
        return resultCode;
    }

    /** The page to go to after the payment; empty when there is none. */
    public String getReturnUrl() {
        return returnUrl;
    }
}

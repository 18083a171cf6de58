// Stand-in for the Alipay SDK (the real SDK can't be had here): no payment service is here, so a
// payment always answers unpaid.
package com.alipay.sdk.app;

import android.app.Activity;
import android.net.Uri;

import com.alipay.sdk.util.H5PayResultModel;

public class PayTask {

    public PayTask(Activity activity) {
    }

    /** The order of an H5 payment page (its out_trade_no), or null for any other page. */
    public String fetchOrderInfoFromH5PayUrl(String url) {
        if (url == null || !url.startsWith("http")) {
            return null;
        }
        return Uri.parse(url).getQueryParameter("out_trade_no");
    }

    /** Answers unpaid ("6001") with no page to go to. */
    public H5PayResultModel h5Pay(String orderInfo, boolean showLoading) {
        // orderInfo and showLoading are ignored in this stub; Alipay's h5Pay takes the user
        // through paying that order.
        return new H5PayResultModel("6001", "");
    }
}

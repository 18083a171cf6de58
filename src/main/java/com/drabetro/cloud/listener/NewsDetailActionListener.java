package com.drabetro.cloud.listener;

/**
 * The page settings of the share sheet (SharePopupWindow), done by the detail screen.
 */
public interface NewsDetailActionListener {

    void onCollect();

    void onCopyLink();

    void onAdjustBrightness();

    void onAdjustFontSize();

    void onRefresh();
}

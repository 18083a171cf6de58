package com.drabetro.cloud.listener;

/**
 * Start, pause, resume, stop and completion callbacks for news detail.
 */
public interface NewsDetailActionListener {

    void onStart();


    void onPause();

    void onResume();

    void onStop();

    void onComplete();
}

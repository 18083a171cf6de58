/*
 * Shows one video full screen in landscape. initData fixes the orientation, initView puts the
 * player in full-screen mode, and afterViewInit hands it the url and title extras. The player
 * pauses with the activity and is released when the activity is destroyed.
 */
package com.drabetro.cloud.activities;

import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.View;

import com.drabetro.cloud.base.BaseActivity;
import com.drabetro.cloud.views.TvExoplayerView;
import com.drabetro.fszx.R;

/**
 * Plays a video of a live event's post in full screen. Extras: url, title.
 */
public class LiveVideoPalyActivity extends BaseActivity {

    private TvExoplayerView playerView;

    @Override
    protected int getLayoutId() {
        return R.layout.aty_live_video;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
    }

    @Override
    protected void initView() {
        playerView = findView(R.id.live_video_player);
        playerView.setClickListener(this);
        playerView.showFullScreen();
    }

    @Override
    protected void afterViewInit() {
        playerView.setVideoData(getIntent().getStringExtra("url"), getIntent().getStringExtra("title"), true);
    }

    @Override
    public void onClick(View v) {
        // The player's back icon reaches here through setClickListener; any other click is
        // ignored.
        if (v.getId() == R.id.iv_videoback) {
            finishActi(this, 1);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        playerView.pausePlay();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        playerView.releasePlayer();
    }
}

/*
 * Builds a tappable video tile for a consult question from the view_consult_video layout. When
 * canPlay is true it shows a play mark, and a tap sends the URL to any app that handles video.
 * Otherwise it shows a state text, and a tap shows a transcoding toast.
 */
package com.drabetro.cloud.views;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.drabetro.cloud.base.ImageOptionsUtils;
import com.drabetro.fszx.R;
import com.cmstopcloud.librarys.utils.ToastUtils;
import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * A video of a consult question: its thumbnail with a play mark; a tap hands a playable video to
 * the device's player, one still transcoding says so.
 */
public class ConsultDetailVideoView extends RelativeLayout {

    private final ImageView thumbView;

    public ConsultDetailVideoView(final Activity activity, boolean isFullScreen, int width, int height,
                                  final boolean canPlay, final String url) {
        super(activity);
        // The layout is inflated with attach set to true, so its views become children of this
        // RelativeLayout.
        View view = LayoutInflater.from(activity).inflate(R.layout.view_consult_video, this, true);
        thumbView = (ImageView) view.findViewById(R.id.consult_video_thumb);
        TextView stateText = (TextView) view.findViewById(R.id.consult_video_state);
        view.findViewById(R.id.consult_video_play).setVisibility(canPlay ? View.VISIBLE : View.GONE);
        stateText.setVisibility(canPlay ? View.GONE : View.VISIBLE);
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!canPlay) {
                    ToastUtils.show(activity, activity.getString(R.string.consult_video_transcoding));
                    return;
                }
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setDataAndType(Uri.parse(url), "video/*");
                try {
                    activity.startActivity(intent);
                } catch (ActivityNotFoundException e) {
                    ToastUtils.show(activity, activity.getString(R.string.consult_video_no_player));
                }
            }
        });
    }

    public void setThumbnail(String url, int index) {
        // The thumbnail loads asynchronously through the shared ImageLoader into the tile's image
        // view.
        ImageLoader.getInstance().displayImage(url, thumbView, ImageOptionsUtils.getListOptions(2));
    }
}

/*
 * Builds list rows for broke items: each row shows an optional category label, title, pinned
 * marker, an inline audio player, a row of image and video thumbnails, media-type badges, an
 * optional read count, publish time and a status tag. Screen-based sizes are computed once in the
 * constructor and reused by createThumbView for every thumbnail. Audio playback state is shared
 * across rows through currentPlaying and lastPlaying. A click on another row's audio pauses the
 * previous player and posts a refresh, and getItemView reads both fields on every bind to decide
 * whether a row looks playing or stopped. pauseAudio lets the owner stop the active player from
 * outside.
 */
package com.drabetro.cloud.adapters;

import android.content.Context;
import android.media.MediaPlayer;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.drabetro.cloud.base.ImageOptionsUtils;
import com.drabetro.cloud.entities.BrokeItem;
import com.drabetro.cloud.entities.BrokeMedia;
import com.drabetro.cloud.entities.BrokeMenuEntity;
import com.drabetro.cloud.entities.NewsBrokeSettingItem;
import com.drabetro.cloud.views.BrokeAudioView;
import com.drabetro.fszx.R;
import com.cmstopcloud.librarys.utils.StringUtils;

public class BrokeAdapter extends BaseListAdapter<BrokeItem> {
    /**
     * A menu whose id is "-1" makes every row show the item's brand label.
     */
    private BrokeMenuEntity.BrokeMenuItem menuItem;
    private NewsBrokeSettingItem settings;
    /**
     * True for the user's own list: shows the brand label, hides the pinned marker and changes the
     * drawable used for statuses 2 and 3.
     */
    private boolean isMyBroke;
    /**
     * Size of the play overlay drawn over video thumbnails; both the width and the height come
     * from DIMEN_64PX.
     */
    private int videoWidth;
    private int videoHeight;
    private int imageWidth;
    /**
     * Side length of each square thumbnail cell, one third of the usable row width.
     */
    private int columnWidth;
    /**
     * Horizontal margin placed on both sides of the second thumbnail, so that three cells are
     * separated by equal gaps.
     */
    private int spacing;
    /**
     * The AudioIndex that was current before the last click on a different row; its row is forced
     * to the stopped look on rebind.
     */
    private BrokeAudioView.AudioIndex lastPlaying;
    /**
     * The AudioIndex of the row whose audio was clicked last; its player is reused across rebinds,
     * so playback survives view recycling.
     */
    private BrokeAudioView.AudioIndex currentPlaying;
    private ListView listView;

    public BrokeAdapter(Context context, BrokeMenuEntity.BrokeMenuItem menu, NewsBrokeSettingItem settings, boolean isMyBroke, ListView listView) {
        this.context = context;
        this.menuItem = menu;
        this.settings = settings;
        this.isMyBroke = isMyBroke;
        this.listView = listView;
        // Runs after context is set, because initDimens reads the window manager and the resources
        // through it.
        initDimens();
    }

    private void initDimens() {
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        int SCREEN_WIDTH = wm.getDefaultDisplay().getWidth();
        int DIMEN_20PX = context.getResources().getDimensionPixelSize(R.dimen.DIMEN_20PX);
        spacing = context.getResources().getDimensionPixelSize(R.dimen.DIMEN_18PX);
        // Three cells fill the width left after two outer paddings and two gaps. With a 1080 px
        // screen, DIMEN_20PX at 20 px and spacing at 18 px, this gives (1080 - 40 - 36) / 3 = 334,
        // with integer division dropping the remainder.
        columnWidth = (SCREEN_WIDTH - DIMEN_20PX * 2 - spacing * 2) / 3;
        // Thumbnails are square: createThumbView uses columnWidth for the width and imageWidth for
        // the height.
        imageWidth = columnWidth;
        videoWidth = context.getResources().getDimensionPixelSize(R.dimen.DIMEN_64PX);
        videoHeight = context.getResources().getDimensionPixelSize(R.dimen.DIMEN_64PX);
    }

    @Override
    protected View getItemView(final int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        // New rows are inflated and their children looked up once; recycled rows get their holder
        // back from the tag set here.
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.broke_item_layout, parent, false);
            viewHolder.column = (TextView) convertView.findViewById(R.id.broke_column);
            viewHolder.title = (TextView) convertView.findViewById(R.id.broke_title);
            viewHolder.audioLayout = (LinearLayout) convertView.findViewById(R.id.broke_audio);
            viewHolder.imageLayout = (LinearLayout) convertView.findViewById(R.id.broke_item_image_layout);
            viewHolder.readCounts = (TextView) convertView.findViewById(R.id.broke_read_counts);
            viewHolder.createdTime = (TextView) convertView.findViewById(R.id.broke_created_time);
            viewHolder.audioThumb = (TextView) convertView.findViewById(R.id.audio_thumb);
            viewHolder.videoThumb = (TextView) convertView.findViewById(R.id.video_thumb);
            viewHolder.picThumb = (TextView) convertView.findViewById(R.id.pic_thumb);
            viewHolder.statusIcon = (ImageView) convertView.findViewById(R.id.broke_status);
            viewHolder.topIcon = (ImageView) convertView.findViewById(R.id.broke_top);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        final BrokeItem brokeItem = items.get(position);
        if (brokeItem == null)
            return null;

        //菜单 id 为 -1 或我的爆料时显示类别
        if ("-1".equals(menuItem == null ? null : menuItem.getId()) || isMyBroke) {
            viewHolder.column.setText(brokeItem.getBrand());
            viewHolder.column.setVisibility(View.VISIBLE);
        } else {
            viewHolder.column.setVisibility(View.GONE);
        }

        //标题
        viewHolder.title.setText(brokeItem.getTitle());

        //置顶
        if ((brokeItem.getFlag() & 1) == 1 && !isMyBroke) {
            viewHolder.topIcon.setVisibility(View.VISIBLE);
        } else {
            viewHolder.topIcon.setVisibility(View.GONE);
        }

        // Clearing first matters because a recycled row still holds the audio view of the item it
        // showed before.
        viewHolder.audioLayout.removeAllViews();
        if (brokeItem.getDatas() != null && brokeItem.getDatas().getAudio() != null) {
            BrokeMedia media = brokeItem.getDatas().getAudio();
            if (media.getData() != null) {
                String audioUrl = media.getData().getUrl();
                MediaPlayer mMediaPlayer = null;
                // When this row is the current one, its live player is reused, so a rebind from
                // scrolling or notifyDataSetChanged doesn't cut off playback; other rows get a new
                // MediaPlayer on each bind.
                if (currentPlaying != null && currentPlaying.index == position)
                    mMediaPlayer = currentPlaying.player;
                if (mMediaPlayer == null) {
                    mMediaPlayer = new MediaPlayer();
                }
                final BrokeAudioView audioLayout = new BrokeAudioView(context, position, true);
                audioLayout.bindMedia(media);
                audioLayout.setPlayer(mMediaPlayer, audioUrl);
                // A current row that is still playing gets its play and loading state restored; if
                // it has stopped, it shows the stopped look.
                if (currentPlaying != null && currentPlaying.index == position) {
                    if (currentPlaying.player.isPlaying()) {
                        audioLayout.syncPlayState(currentPlaying);
                        audioLayout.updateLoadingState(currentPlaying);
                    } else {
                        audioLayout.showStoppedState();
                    }
                }
                // The previously playing row is forced to the stopped look; the refresh posted
                // from onItemClick relies on this.
                if (lastPlaying != null && lastPlaying.index == position) {
                    audioLayout.showStoppedState();
                }
                audioLayout.setCallback(new BrokeAudioView.PlayCallback() {
                    @Override
                    public void onPreparedChanged(BrokeAudioView.AudioIndex audioIndex) {
                        // Prepared events from rows other than the current one are dropped, so a
                        // slow player from an abandoned row can't overwrite the active state.
                        if (currentPlaying == null || currentPlaying.index != audioIndex.index)
                            return;
                        currentPlaying = audioIndex;
                        audioLayout.updateLoadingState(audioIndex);
                        // A preparedStatus of -1 also resyncs the play state, not just the loading
                        // indicator.
                        if (audioIndex.preparedStatus == -1)
                            audioLayout.syncPlayState(audioIndex);
                    }

                    @Override
                    public void onItemClick(BrokeAudioView.AudioIndex audioIndex) {
                        // Switching to a different row rewinds and pauses the old player and
                        // records it in lastPlaying; clicking the same row again only replaces
                        // currentPlaying.
                        if (currentPlaying != null && currentPlaying.index != audioIndex.index) {
                            lastPlaying = currentPlaying;
                            if (lastPlaying.player != null && lastPlaying.player.isPlaying()) {
                                lastPlaying.player.seekTo(0);
                                lastPlaying.player.pause();
                            }
                            // The refresh is posted so it runs after this click handling finishes
                            // on the UI thread; every row then rebinds against the new
                            // currentPlaying and lastPlaying.
                            audioLayout.post(new Runnable() {
                                @Override
                                public void run() {
                                    notifyDataSetChanged();
                                }
                            });
                        }
                        currentPlaying = audioIndex;
                    }
                });
                viewHolder.audioLayout.addView(audioLayout);
                viewHolder.audioLayout.setVisibility(View.VISIBLE);
            } else {
                viewHolder.audioLayout.setVisibility(View.GONE);
            }
        } else {
            viewHolder.audioLayout.setVisibility(View.GONE);
        }

        // As with the audio container, a recycled row must lose its old thumbnails before new ones
        // are added.
        viewHolder.imageLayout.removeAllViews();
        if (brokeItem.getDatas() != null && brokeItem.getDatas().getMedia() != null) {
            // Counts thumbnails actually added, not media entries, so skipped entries don't change
            // which cell gets the side margins.
            int totalCount = 0;
            for (int i = 0; i < brokeItem.getDatas().getMedia().size(); i++) {
                String typeCode = brokeItem.getDatas().getMedia().get(i).getType();
                // Type "2" takes thumb_url from data, and every other type takes
                // data.getThumb().getUrl(); a null data gives a null URL in both cases.
                String imageUrl = "2".equals(typeCode) ? (brokeItem.getDatas().getMedia().get(i).getData() == null ? null : brokeItem.getDatas().getMedia().get(i).getData().getThumb_url()) : (brokeItem.getDatas().getMedia().get(i).getData() == null ? null : brokeItem.getDatas().getMedia().get(i).getData().getThumb().getUrl());
                String transcode = brokeItem.getDatas().getMedia().get(i).getData() == null ? null : brokeItem.getDatas().getMedia().get(i).getData().getTranscode();

                // Each media entry gets its own new RelativeLayout wrapper, which is added to the
                // row only if a child ends up inside it.
                RelativeLayout layout = (RelativeLayout) createThumbView(0);
                layout.removeAllViews();
                ImageView image = null;
                ImageView videoPlayView = null;
                // Only types "2" and "4" with a non-empty URL produce a thumbnail. Type "4" also
                // gets the centred play overlay, and a transcode value of "0" sets the transcoding
                // drawable first.
                if ("2".equals(typeCode) && !StringUtils.isEmpty(imageUrl)) {
                    image = (ImageView) createThumbView(1);
                } else if ("4".equals(typeCode) && !StringUtils.isEmpty(imageUrl)) {
                    image = (ImageView) createThumbView(1);
                    videoPlayView = (ImageView) createThumbView(2);
                    if ("0".equals(transcode)) // 视频转码中
                        image.setImageResource(R.drawable.broke_video_transcoding_small);
                }
                if (image != null) {
                    layout.addView(image);
                }
                if (videoPlayView != null) {
                    layout.addView(videoPlayView);
                }
                if (layout.getChildCount() > 0) {
                    // The second thumbnail added gets left and right margins of spacing; the cast
                    // works because createThumbView(0) gave the wrapper LinearLayout params.
                    if (totalCount == 1) {
                        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) layout.getLayoutParams();
                        layoutParams.setMargins(spacing, 0, spacing, 0);
                        layout.requestLayout();
                    }
                    totalCount++;
                    viewHolder.imageLayout.addView(layout);
                    // image is non-null here, since only the branches that create an image view
                    // can add children to the wrapper.
                    imageLoader.displayImage(imageUrl, image, ImageOptionsUtils.getListOptions(1));
                }
            }
            // The container is hidden when no entry produced a thumbnail, for example when every
            // entry has another type or an empty URL.
            if (viewHolder.imageLayout.getChildCount() > 0) {
                viewHolder.imageLayout.setVisibility(View.VISIBLE);
            } else {
                viewHolder.imageLayout.setVisibility(View.GONE);
            }
        }

        viewHolder.audioThumb.setVisibility(brokeItem.isAudio() ? View.VISIBLE : View.GONE);
        viewHolder.videoThumb.setVisibility(brokeItem.isVideo() ? View.VISIBLE : View.GONE);
        viewHolder.picThumb.setVisibility(brokeItem.isImage() ? View.VISIBLE : View.GONE);
        // The read count is shown only when settings exist and is_show_pv equals 1; a null pv is
        // formatted as 0.
        if (settings != null && settings.getIs_show_pv() == 1) {
            viewHolder.readCounts.setText(String.format(context.getResources().getString(R.string.broke_read_count), brokeItem.getPv() == null ? Integer.valueOf(0) : brokeItem.getPv()));
            viewHolder.readCounts.setVisibility(View.VISIBLE);
        } else {
            viewHolder.readCounts.setVisibility(View.GONE);
        }
        if (!StringUtils.isEmpty(brokeItem.getPublished())) {
            viewHolder.createdTime.setText(brokeItem.getPublished());
            viewHolder.createdTime.setVisibility(View.VISIBLE);
        }
        if (!StringUtils.isEmpty(brokeItem.getStatus())) {
            int status;
            // The status string is parsed with Integer.valueOf, so a non-numeric status throws
            // NumberFormatException. Statuses 1 and 4 have fixed drawables, 2 and 3 depend on
            // isMyBroke, and any other number uses the default drawable.
            switch (Integer.valueOf(brokeItem.getStatus())) {
                case 1: {
                    status = R.drawable.broke_deal_tag_no_ver2;
                    break;
                }
                case 2: {
                    status = isMyBroke ? R.drawable.broke_deal_tag_ing_ver2 : R.drawable.broke_deal_tag_wait_ver2;
                    break;
                }
                case 3: {
                    status = isMyBroke ? R.drawable.broke_deal_tag_ing_ver2 : R.drawable.broke_deal_tag_wait_ver2;
                    break;
                }
                case 4: {
                    status = R.drawable.broke_deal_tag_had_ver2;
                    break;
                }
                default: {
                    status = R.drawable.broke_deal_tag_check_ver2;
                    break;
                }
            }
            viewHolder.statusIcon.setImageResource(status);
        }
        return convertView;
    }

    /**
     * Makes the three thumbnail pieces. Type 0 is a wrap-content wrapper with LinearLayout params
     * for the row container, and type 1 is a square columnWidth by imageWidth image stretched with
     * FIT_XY. Any other type is the centred videoWidth by videoHeight play overlay.
     */
    private View createThumbView(int type) {
        View view;
        if (type == 0) {
            view = new RelativeLayout(context);
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            view.setLayoutParams(layoutParams);
        } else if (type == 1) {
            view = new ImageView(context);
            ((ImageView) view).setScaleType(ImageView.ScaleType.FIT_XY);
            RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(columnWidth, imageWidth);
            lp.addRule(RelativeLayout.CENTER_IN_PARENT);
            view.setLayoutParams(lp);
        } else {
            view = new ImageView(context);
            RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(videoWidth, videoHeight);
            lp.addRule(RelativeLayout.CENTER_IN_PARENT);
            view.setLayoutParams(lp);
            ((ImageView) view).setImageResource(R.drawable.album_pause);
        }
        return view;
    }

    /**
     * Rewinds and pauses the current player only if it is playing, then refreshes the rows.
     * currentPlaying stays set, so its row rebinds to the stopped look because the player no
     * longer reports playing.
     */
    public void pauseAudio() {
        if (currentPlaying != null && currentPlaying.player != null && currentPlaying.player.isPlaying()) {
            currentPlaying.player.seekTo(0);
            currentPlaying.player.pause();
            notifyDataSetChanged();
        }
    }

    /**
     * Caches a row's child views so that recycled rows skip findViewById.
     */
    private class ViewHolder {
        public LinearLayout audioLayout, imageLayout;
        public TextView title, column, readCounts, createdTime, audioThumb, videoThumb, picThumb;
        public ImageView statusIcon, topIcon;
    }
}

/*
 * Shows one channel from the "entity" extra and plays it in one of two ways chosen by live_type.
 * For a radio channel (live_type 2) the audio layout is shown, playback runs in
 * BroadcastAudioPlayerService, and the play button's icon follows both taps and the state events
 * the player posts back through EventBus. For any other channel the video strip plays an album
 * built from the channel, and the schedule is grouped by day in an expandable list whose child
 * taps switch the video between the live stream and replays. In both cases the schedule comes from
 * one getTvProgram request, which the loading view's failure state can retry.
 */
package com.drabetro.cloud.activities;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.drabetro.cloud.adapters.ChannelExpandableAdapter;
import com.drabetro.cloud.adapters.TvLiveDetailAdapter;
import com.drabetro.cloud.api.AccountCallbacks;
import com.drabetro.cloud.api.ApiManager;
import com.drabetro.cloud.base.ActivityUtils;
import com.drabetro.cloud.base.BaseActivity;
import com.drabetro.cloud.base.ImageOptionsUtils;
import com.drabetro.cloud.entities.AlbumAVEntity;
import com.drabetro.cloud.entities.EBAudioServiceEntity;
import com.drabetro.cloud.entities.EBAudioUIEntity;
import com.drabetro.cloud.entities.TvLivesDetailEntity;
import com.drabetro.cloud.entities.TvLivesEntity;
import com.drabetro.cloud.listener.AudioPlayerType;
import com.drabetro.cloud.service.AudioPlayerService;
import com.drabetro.cloud.service.BroadcastAudioPlayerService;
import com.drabetro.cloud.views.ExListViewLoadView;
import com.drabetro.cloud.views.LoadingView;
import com.drabetro.cloud.views.ViewVideoLive;
import com.drabetro.fszx.R;
import com.cmstopcloud.librarys.utils.BgTool;
import com.cmstopcloud.librarys.utils.StringUtils;
import com.loopj.android.http.RequestHandle;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

/**
 * A channel: a radio (live_type 2) plays in the background through the broadcast player, with
 * the programmes around now; a TV channel plays in its video strip, with its schedule by day, where
 * a tap on a past programme plays its replay and a tap on the one on now plays the channel again.
 * Extra: "entity" (TvLiveItem).
 */
public class BroadcastDetailActivity extends BaseActivity {

    private TvLivesEntity.TvLiveItem channel;
    private boolean isRadio;
    private LoadingView loadingView;
    private ImageView playButton;
    private ViewVideoLive videoView;
    private AlbumAVEntity album;
    private ListView scheduleList;
    private ExListViewLoadView dayList;
    /**
     * True once the first tap has started the service; later taps pause or resume through events
     * instead of starting it again.
     */
    private boolean audioStarted;
    /**
     * Mirrors the play button: true shows the playing icon, false the pause icon.
     */
    private boolean audioPlaying;
    /**
     * Kept so onDestroy can cancel a schedule request still in flight.
     */
    private RequestHandle request;
    /**
     * Player events are re-posted to this main-thread handler before they touch views, and its
     * queue is cleared in onDestroy.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());

    @Override
    protected int getLayoutId() {
        return R.layout.aty_broadcast_detail;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        channel = (TvLivesEntity.TvLiveItem) getIntent().getSerializableExtra("entity");
        // With no channel the activity finishes, but an empty item is put in place so the rest of
        // setup still has an object to read.
        if (channel == null) {
            finishActi(this, 1);
            channel = new TvLivesEntity.TvLiveItem();
        }
        // Chosen once here; initView, loadSchedule and onDestroy all branch on it.
        isRadio = channel.getLive_type() == 2;
    }

    @Override
    protected void initView() {
        findView(R.id.title_layout).setBackgroundColor(ActivityUtils.getThemeColor(this));
        TextView backView = findView(R.id.broadcast_back);
        BgTool.setTextBgIcon(this, backView, R.string.txicon_top_back_48, R.color.color_ffffff);
        backView.setOnClickListener(this);
        ((TextView) findView(R.id.broadcast_title)).setText(channel.getName());
        loadingView = findView(R.id.loading_view);
        loadingView.setFailedClickListener(new LoadingView.FailedClickListener() {
            @Override
            public void onFailedClick() {
                loadSchedule();
            }
        });
        scheduleList = findView(R.id.broadcast_schedule);
        dayList = findView(R.id.broadcast_days);
        videoView = findView(R.id.broadcast_video);
        playButton = findView(R.id.broadcast_play);
        if (isRadio) {
            findView(R.id.broadcast_audio_layout).setVisibility(View.VISIBLE);
            videoView.setVisibility(View.GONE);
            dayList.setVisibility(View.GONE);
            imageLoader.displayImage(channel.getThumb(), (ImageView) findView(R.id.broadcast_thumb),
                    ImageOptionsUtils.getListOptions(4));
            ((TextView) findView(R.id.broadcast_playing)).setText(getString(R.string.broadcast_now, channel.getCurrent_name()));
            playButton.setOnClickListener(this);
            // Only the radio path registers for player events, which is why onDestroy unregisters
            // only when isRadio.
            EventBus.getDefault().register(this, "onAudioState", EBAudioUIEntity.class);
        } else {
            findView(R.id.broadcast_audio_layout).setVisibility(View.GONE);
            scheduleList.setVisibility(View.GONE);
            // The album starts with the channel's live URL; playVideo later overwrites play_url to
            // switch between live and a replay.
            album = new AlbumAVEntity();
            album.name = channel.getName();
            album.status = "1";
            album.play_url = channel.getVideo();
            album.thumb = channel.getThumb();
            videoView.setAlbum(album);
            dayList.setHeaderView(LayoutInflater.from(this).inflate(R.layout.group, dayList, false));
            dayList.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
                @Override
                public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
                    // The return value tells the list whether the tap was handled; playProgramme
                    // returns false for an item it cannot play.
                    return playProgramme((ChannelExpandableAdapter) parent.getExpandableListAdapter(), groupPosition, childPosition);
                }
            });
        }
    }

    @Override
    protected void afterViewInit() {
        loadSchedule();
    }

    private void loadSchedule() {
        loadingView.startLoading();
        request = ApiManager.getInstance().getTvProgram(this, channel.getId(), new AccountCallbacks.StatisticsCallback() {
            @Override
            public void onSuccess(TvLivesDetailEntity entity) {
                // A null response shows the no-data state; an empty list still counts as a
                // success.
                if (entity == null) {
                    loadingView.loadNoData();
                    return;
                }
                loadingView.loadSuccess();
                if (isRadio) {
                    // Radio gets a flat list of programmes; a missing list becomes an empty one
                    // rather than null.
                    scheduleList.setAdapter(new TvLiveDetailAdapter(BroadcastDetailActivity.this,
                            entity.getLists() == null ? new ArrayList<TvLivesDetailEntity.ContentItem>() : entity.getLists()));
                } else {
                    bindDays(entity.getDays());
                }
            }

            @Override
            public void onFailure(String message) {
                loadingView.loadFailed();
            }
        });
    }

    /** The days of a TV channel's schedule; today's (the one with the programme on now) is open. */
    private void bindDays(List<TvLivesDetailEntity.DayItem> days) {
        LinkedList<String> groups = new LinkedList<String>();
        LinkedList<List<TvLivesDetailEntity.ContentItem>> children = new LinkedList<List<TvLivesDetailEntity.ContentItem>>();
        // Index of the day to open; it stays 0 when no item is playing, and if several days held a
        // playing item the last wins. Example: days [yesterday, today, tomorrow] with the playing
        // item in today's list gives today = 1.
        int today = 0;
        if (days != null) {
            for (int i = 0; i < days.size(); i++) {
                TvLivesDetailEntity.DayItem day = days.get(i);
                groups.add(day.getName());
                List<TvLivesDetailEntity.ContentItem> items = day.getLists() == null
                        ? new ArrayList<TvLivesDetailEntity.ContentItem>() : day.getLists();
                children.add(items);
                for (TvLivesDetailEntity.ContentItem item : items) {
                    if (item.isPlaying()) {
                        today = i;
                    }
                }
            }
        }
        dayList.setAdapter(new ChannelExpandableAdapter(children, groups, this, dayList));
        // Nothing is expanded when there are no days, since group 0 would not exist.
        if (!groups.isEmpty()) {
            dayList.expandGroup(today);
        }
    }

    /**
     * A past programme with a replay plays it and is marked as the one playing in its day; the one
     * on now plays the channel live again, marked as at the start.
     */
    private boolean playProgramme(ChannelExpandableAdapter adapter, int group, int child) {
        TvLivesDetailEntity.ContentItem item = (TvLivesDetailEntity.ContentItem) adapter.getChild(group, child);
        String replay = item.getVideo().getSd();
        // The item on now is checked first, so it always plays the live URL even if it also
        // carries a replay.
        if (item.isPlaying()) {
            adapter.setShowPlayingState(true);
            playVideo(channel.getVideo());
        } else if (!StringUtils.isEmpty(replay)) {
            // Marks exactly one child of this day as current and clears the rest; tapping child 2
            // of a 5-item day leaves only index 2 marked.
            for (int i = 0; i < adapter.getChildrenCount(group); i++) {
                ((TvLivesDetailEntity.ContentItem) adapter.getChild(group, i)).setCurrentPlaying(i == child);
            }
            adapter.setCurrentPlaying(group, replay);
            adapter.setShowPlayingState(false);
            playVideo(replay);
        } else {
            // Neither live nor replayable: nothing plays, the adapter is not refreshed, and the
            // tap is reported as unhandled.
            return false;
        }
        adapter.notifyDataSetChanged();
        return true;
    }

    /** The video strip plays url from its start, as a tap on its play button does. */
    private void playVideo(String url) {
        album.play_url = url;
        // The current stream is stopped before the album is set again, so the old URL does not
        // keep playing under the new one.
        videoView.stopPlayback();
        videoView.setAlbum(album);
        // Playback starts by clicking the strip's own iv_videopause view, so it goes through the
        // same path as a user's tap.
        videoView.findViewById(R.id.iv_videopause).performClick();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.broadcast_back:
                finishActi(this, 1);
                break;
            case R.id.broadcast_play:
                toggleAudio();
                break;
            default:
                break;
        }
    }

    /** The first tap starts the channel (the news audio player stops); later taps pause and go on. */
    private void toggleAudio() {
        if (!audioStarted) {
            audioStarted = true;
            // The news audio player is stopped first so only the broadcast player runs; the
            // channel goes to the service as "entity", with isFromTvb set.
            stopService(new Intent(this, AudioPlayerService.class));
            startService(new Intent(this, BroadcastAudioPlayerService.class).putExtra("isFromTvb", true)
                    .putExtra("entity", channel));
            // The icon switches to playing at once, before the service reports anything.
            setPlaying(true);
        } else if (audioPlaying) {
            // Once started, pause and resume go to the running service as EventBus events rather
            // than new intents.
            EventBus.getDefault().post(new EBAudioServiceEntity(AudioPlayerType.SERVICE_PAUSE));
            setPlaying(false);
        } else {
            EventBus.getDefault().post(new EBAudioServiceEntity(AudioPlayerType.SERVICE_RESUME_PLAYING));
            setPlaying(true);
        }
    }

    private void setPlaying(boolean playing) {
        audioPlaying = playing;
        playButton.setImageResource(playing ? R.drawable.album_palying : R.drawable.album_pause);
    }

    /** The player's state; an end or an error shows the play icon again. */
    public void onAudioState(final EBAudioUIEntity state) {
        // Events may arrive off the main thread, so the work is posted to the main looper before
        // the button changes.
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (state.cmdType == AudioPlayerType.SERVICE_AudioOver || state.cmdType == AudioPlayerType.SERVICE_ERROR_NAME
                        || state.cmdType == AudioPlayerType.SERVICE_NOAVAILABLE) {
                    // After a normal end audioStarted stays true, so the next tap sends a resume
                    // event; after an error or an unavailable stream it becomes false, so the next
                    // tap starts the service again.
                    audioStarted = state.cmdType == AudioPlayerType.SERVICE_AudioOver;
                    setPlaying(false);
                } else if (state.cmdType == AudioPlayerType.SERVICE_PAUSE) {
                    // A pause reported by the player also resets the icon, whichever side asked
                    // for it.
                    setPlaying(false);
                }
            }
        });
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (videoView != null) {
            // Only the video player pauses here; radio audio runs in its service and is not
            // stopped by this screen.
            videoView.pausePlayer();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops any player event still queued so none runs after the activity is destroyed.
        handler.removeCallbacksAndMessages(null);
        if (isRadio) {
            EventBus.getDefault().unregister(this);
        }
        if (videoView != null) {
            videoView.releasePlayer();
        }
        // Cancels the schedule request if it has not finished.
        cancleApiRequest(this, request);
    }
}

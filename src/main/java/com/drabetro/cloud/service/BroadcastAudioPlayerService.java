/*
 * Narrows the general audio player service to live channels: a start intent carrying a channel
 * becomes a play command, and set-media requests whose item is not a channel are dropped.
 */
package com.drabetro.cloud.service;

import android.content.Intent;

import com.drabetro.cloud.entities.EBAudioItemEntity;
import com.drabetro.cloud.entities.EBAudioServiceEntity;
import com.drabetro.cloud.entities.TvLivesEntity;
import com.drabetro.cloud.listener.AudioPlayerType;

/**
 * The player of radio channels: plays the channel given as "entity" (a TvLiveItem) in its start
 * intent, and its notification opens the channel. Items that are no channel are the news audio
 * player's.
 */
public class BroadcastAudioPlayerService extends AudioPlayerService {

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // The base class handles the start first; its result is returned unchanged.
        int result = super.onStartCommand(intent, flags, startId);
        // The intent may be null when the system restarts the service; then only the base handling
        // runs.
        TvLivesEntity.TvLiveItem item = intent == null ? null
                : (TvLivesEntity.TvLiveItem) intent.getSerializableExtra("entity");
        if (item != null) {
            EBAudioItemEntity audio = new EBAudioItemEntity(item);
            audio.strTitle = item.getName();
            // Calls the base directly, past this class's own filter.
            super.onSetMediaAudio(new EBAudioServiceEntity(AudioPlayerType.SERVICE_PLAY_ENTRY, audio));
        }
        return result;
    }

    @Override
    public void onSetMediaAudio(EBAudioServiceEntity data) {
        // Data with no item entity at all still passes to the base.
        if (data.itementity != null && data.itementity.tvLiveItem == null) {
            return;
        }
        super.onSetMediaAudio(data);
    }
}

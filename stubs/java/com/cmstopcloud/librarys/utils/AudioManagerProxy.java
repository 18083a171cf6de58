// Stand-in for the vendor library's audio focus helper (the real library can't be had here).
package com.cmstopcloud.librarys.utils;

import android.content.Context;
import android.media.AudioManager;

/** Holds the music stream's audio focus for a player. */
public class AudioManagerProxy implements AudioManager.OnAudioFocusChangeListener {

    private final AudioManager audioManager;

    public AudioManagerProxy(Context context) {
        audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
    }

    /** True when the focus is granted. */
    public boolean getAudioFocus() {
        return audioManager.requestAudioFocus(this, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN)
                == AudioManager.AUDIOFOCUS_REQUEST_GRANTED;
    }

    public void releaseAudioFocus() {
        audioManager.abandonAudioFocus(this);
    }

    @Override
    public void onAudioFocusChange(int focusChange) {
    }
}

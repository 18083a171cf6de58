/*
 * Carries an AudioPlayerType command plus, depending on which constructor is used, either an
 * EBAudioItemEntity or a seek position. Fields that constructor leaves out keep null or the -1
 * default.
 */
package com.drabetro.cloud.entities;

import com.drabetro.cloud.listener.AudioPlayerType;

/**
 * A command to the audio player service, posted on EventBus.
 */
public class EBAudioServiceEntity {

    public AudioPlayerType cmdType;
    public EBAudioItemEntity itementity;
    /** Position to seek to in ms; -1 for the start. */
    public int seekTo = -1;

    public EBAudioServiceEntity(AudioPlayerType cmdType) {
        this.cmdType = cmdType;
    }

    public EBAudioServiceEntity(AudioPlayerType cmdType, EBAudioItemEntity itementity) {
        this.cmdType = cmdType;
        this.itementity = itementity;
    }

    /**
     * Only this constructor changes seekTo; the other two leave it at -1.
     */
    public EBAudioServiceEntity(AudioPlayerType cmdType, int seekTo) {
        this.cmdType = cmdType;
        this.seekTo = seekTo;
    }
}

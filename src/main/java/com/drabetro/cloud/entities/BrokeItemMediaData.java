/*
 * Holds the audio, transcode and playtime values as raw text. Nothing is parsed, and each stays
 * null until set.
 */
package com.drabetro.cloud.entities;

import java.io.Serializable;

public class BrokeItemMediaData implements Serializable {

    private static final long serialVersionUID = 1L;
    private String audio;
    private String transcode;
    private String playtime;

    public String getAudio() {
        return audio;
    }

    public void setAudio(String audio) {
        this.audio = audio;
    }

    public String getTranscode() {
        return transcode;
    }

    public void setTranscode(String transcode) {
        this.transcode = transcode;
    }

    public String getPlaytime() {
        return playtime;
    }

    public void setPlaytime(String playtime) {
        this.playtime = playtime;
    }
}

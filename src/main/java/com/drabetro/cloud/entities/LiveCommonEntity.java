/*
 * Holds the text and address fields of one media item, plus an int duration, behind plain getters
 * and setters, serializable with a fixed serialVersionUID.
 */
package com.drabetro.cloud.entities;

import java.io.Serializable;

public class LiveCommonEntity implements Serializable {

    private static final long serialVersionUID = 1L;

    private String title;
    private String image;
    private String thumb;
    /**
     * m3u8 and video are separate fields, and nothing here stops both being set or both being
     * null. A caller choosing what to play must check each one.
     */
    private String m3u8;
    private String video;
    private String url;
    /**
     * duration is an int defaulting to 0, so an unset value cannot be told apart from a
     * zero-length item.
     */
    private int duration;
    private String staturl;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getThumb() {
        return thumb;
    }

    public void setThumb(String thumb) {
        this.thumb = thumb;
    }

    public String getM3u8() {
        return m3u8;
    }

    public void setM3u8(String m3u8) {
        this.m3u8 = m3u8;
    }

    public String getVideo() {
        return video;
    }

    public void setVideo(String video) {
        this.video = video;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public int getDuration() {
        return duration;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public String getStaturl() {
        return staturl;
    }

    public void setStaturl(String staturl) {
        this.staturl = staturl;
    }
}

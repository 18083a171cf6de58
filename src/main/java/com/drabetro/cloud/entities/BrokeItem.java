/*
 * Holds one report from the list data: display fields, flags for each kind of media, and a nested
 * Datas. Datas holds an optional audio entry and a media list. Nothing here keeps the three
 * booleans in step with what Datas actually holds.
 */
package com.drabetro.cloud.entities;

import java.io.Serializable;
import java.util.List;

/** A report of the menu-based list. */
public class BrokeItem implements Serializable {

    private static final long serialVersionUID = 1L;
    private String brand;
    private String title;
    /**
     * flag is a primitive int, so a missing value reads as 0.
     */
    private int flag;
    /**
     * pv is a boxed Integer, so it is null when absent rather than 0, and unboxing it unchecked
     * throws.
     */
    private Integer pv;
    private String published;
    private String status;
    /**
     * These booleans use the is-prefixed getter form that bean tools expect for boolean
     * properties.
     */
    private boolean audio;
    private boolean video;
    private boolean image;
    private Datas datas;

    public String getBrand() {
        return brand;
    }

    public void setBrand(String brand) {
        this.brand = brand;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public int getFlag() {
        return flag;
    }

    public void setFlag(int flag) {
        this.flag = flag;
    }

    public Integer getPv() {
        return pv;
    }

    public void setPv(Integer pv) {
        this.pv = pv;
    }

    public String getPublished() {
        return published;
    }

    public void setPublished(String published) {
        this.published = published;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public boolean isAudio() {
        return audio;
    }

    public void setAudio(boolean audio) {
        this.audio = audio;
    }

    public boolean isVideo() {
        return video;
    }

    public void setVideo(boolean video) {
        this.video = video;
    }

    public boolean isImage() {
        return image;
    }

    public void setImage(boolean image) {
        this.image = image;
    }

    public Datas getDatas() {
        return datas;
    }

    public void setDatas(Datas datas) {
        this.datas = datas;
    }

    /**
     * audio is a single entry and media a list. Either can be null.
     */
    public static class Datas implements Serializable {

        private static final long serialVersionUID = 1L;
        private BrokeMedia audio;
        private List<BrokeMedia> media;

        public BrokeMedia getAudio() {
            return audio;
        }

        public void setAudio(BrokeMedia audio) {
            this.audio = audio;
        }

        public List<BrokeMedia> getMedia() {
            return media;
        }

        public void setMedia(List<BrokeMedia> media) {
            this.media = media;
        }
    }
}

/*
 * Gathers one report's header fields, a DataInfo with its body and media, a Reply with the
 * handling result, and a list of related NewItem entries. The two nested types are static, so each
 * can be built and serialized on its own. Each part is null until its setter runs, so check
 * datainfo and reply before reading through them.
 */
package com.drabetro.cloud.entities;

import java.io.Serializable;
import java.util.List;

/** A report's detail: text, pictures, audio, the handling reply and related news. */
public class NewBrokeDetailItem implements Serializable {

    private static final long serialVersionUID = 1L;
    private String cid;
    private String title;
    private String published;
    private String author;
    private String location;
    /**
     * pv is a String while digg is an int, so only digg can be raised in place, for example from 4
     * to 5. pv must be parsed first.
     */
    private String pv;
    private int digg;
    private String shareurl;
    private String thumb;
    private DataInfo datainfo;
    private Reply reply;
    /**
     * Writing this object with Java serialization needs every NewItem in related to be
     * Serializable too, or NotSerializableException is thrown.
     */
    private List<NewItem> related;

    public String getCid() {
        return cid;
    }

    public void setCid(String cid) {
        this.cid = cid;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getPublished() {
        return published;
    }

    public void setPublished(String published) {
        this.published = published;
    }

    public String getAuthor() {
        return author;
    }

    public void setAuthor(String author) {
        this.author = author;
    }

    public String getLocation() {
        return location;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    public String getPv() {
        return pv;
    }

    public void setPv(String pv) {
        this.pv = pv;
    }

    public int getDigg() {
        return digg;
    }

    public void setDigg(int digg) {
        this.digg = digg;
    }

    public String getShareurl() {
        return shareurl;
    }

    public void setShareurl(String shareurl) {
        this.shareurl = shareurl;
    }

    public String getThumb() {
        return thumb;
    }

    public void setThumb(String thumb) {
        this.thumb = thumb;
    }

    public DataInfo getDatainfo() {
        return datainfo;
    }

    public void setDatainfo(DataInfo datainfo) {
        this.datainfo = datainfo;
    }

    public Reply getReply() {
        return reply;
    }

    public void setReply(Reply reply) {
        this.reply = reply;
    }

    public List<NewItem> getRelated() {
        return related;
    }

    public void setRelated(List<NewItem> related) {
        this.related = related;
    }

    /**
     * Keeps video and audio as separate address strings. Both, one or neither may be set, and the
     * caller picks what to show.
     */
    public static class DataInfo implements Serializable {

        private static final long serialVersionUID = 1L;
        private String text;
        /**
         * images is a List of plain String addresses, not entity objects, and it may be null as
         * well as empty.
         */
        private List<String> images;
        private String video;
        private String audio;
        /**
         * playtime is an int defaulting to 0, so an item without audio looks the same here as a
         * zero-length clip. audiostate is a separate String and is not derived from playtime.
         */
        private int playtime;
        private String audiostate;

        public String getText() {
            return text;
        }

        public void setText(String text) {
            this.text = text;
        }

        public List<String> getImages() {
            return images;
        }

        public void setImages(List<String> images) {
            this.images = images;
        }

        public String getVideo() {
            return video;
        }

        public void setVideo(String video) {
            this.video = video;
        }

        public String getAudio() {
            return audio;
        }

        public void setAudio(String audio) {
            this.audio = audio;
        }

        public int getPlaytime() {
            return playtime;
        }

        public void setPlaytime(int playtime) {
            this.playtime = playtime;
        }

        public String getAudiostate() {
            return audiostate;
        }

        public void setAudiostate(String audiostate) {
            this.audiostate = audiostate;
        }
    }

    public static class Reply implements Serializable {

        private static final long serialVersionUID = 1L;
        /**
         * status, replied and message are all Strings, and nothing here ties them together, so a
         * Reply may exist with only some of them set.
         */
        private String status;
        private String replied;
        private String message;

        public String getStatus() {
            return status;
        }

        public void setStatus(String status) {
            this.status = status;
        }

        public String getReplied() {
            return replied;
        }

        public void setReplied(String replied) {
            this.replied = replied;
        }

        public String getMessage() {
            return message;
        }

        public void setMessage(String message) {
            this.message = message;
        }
    }
}

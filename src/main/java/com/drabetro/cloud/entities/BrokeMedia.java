package com.drabetro.cloud.entities;

import java.io.Serializable;

public class BrokeMedia implements Serializable {

    private static final long serialVersionUID = 1L;
    private MediaData data;

    public MediaData getData() {
        return data;
    }

    public void setData(MediaData data) {
        this.data = data;
    }

    public static class MediaData implements Serializable {

        private static final long serialVersionUID = 1L;
        private String url;
        private String transcode;
        private String playtime;

        public String getUrl() {
            return url;
        }

        public void setUrl(String url) {
            this.url = url;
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
}

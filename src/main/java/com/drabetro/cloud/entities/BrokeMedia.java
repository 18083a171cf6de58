/*
 * Describes one report medium as a type string plus a MediaData with its addresses and timing. A
 * thumbnail can come either as the thumb_url string or as a nested Thumb object with its own url.
 * Either may be null, so readers check both.
 */
package com.drabetro.cloud.entities;

import java.io.Serializable;

/** A medium of a report: type 2 image, 4 video. */
public class BrokeMedia implements Serializable {

    private static final long serialVersionUID = 1L;
    /**
     * type is a string, so it is compared with "2" or "4", not with numbers.
     */
    private String type;
    private MediaData data;

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public MediaData getData() {
        return data;
    }

    public void setData(MediaData data) {
        this.data = data;
    }

    /**
     * transcode and playtime are strings and are not parsed here.
     */
    public static class MediaData implements Serializable {

        private static final long serialVersionUID = 1L;
        private String url;
        private String transcode;
        private String playtime;
        private String thumb_url;
        private Thumb thumb;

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

        public String getThumb_url() {
            return thumb_url;
        }

        public void setThumb_url(String thumb_url) {
            this.thumb_url = thumb_url;
        }

        public Thumb getThumb() {
            return thumb;
        }

        public void setThumb(Thumb thumb) {
            this.thumb = thumb;
        }

        /**
         * Holds only a url, for a thumbnail that arrives as an object rather than a plain string.
         */
        public static class Thumb implements Serializable {

            private static final long serialVersionUID = 1L;
            private String url;

            public String getUrl() {
                return url;
            }

            public void setUrl(String url) {
                this.url = url;
            }
        }
    }
}

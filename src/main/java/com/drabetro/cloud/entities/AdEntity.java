/*
 * Mirrors the nested ad data of a video: the top object holds one Banner, and the Banner holds the
 * begin and pause AdContent entries. Any level can be null, so callers check banner, then begin or
 * pause, before reading an ad.
 */
package com.drabetro.cloud.entities;

import java.io.Serializable;

/**
 * The ads of a video: one before it (begin) and one shown while it is paused.
 */
public class AdEntity implements Serializable {

    private static final long serialVersionUID = 1L;
    private Banner banner;

    public Banner getBanner() {
        return banner;
    }

    public void setBanner(Banner banner) {
        this.banner = banner;
    }

    /**
     * Either slot may be missing, independently of the other.
     */
    public static class Banner implements Serializable {

        private static final long serialVersionUID = 1L;
        private AdContent begin;
        private AdContent pause;

        public AdContent getBegin() {
            return begin;
        }

        public void setBegin(AdContent begin) {
            this.begin = begin;
        }

        public AdContent getPause() {
            return pause;
        }

        public void setPause(AdContent pause) {
            this.pause = pause;
        }

        /** One ad: enable 1 shows it; restype 1 image, 0 video; len its seconds; url where a tap goes. */
        public static class AdContent implements Serializable {

            private static final long serialVersionUID = 1L;
            private int enable;
            private int restype;
            /**
             * ressource keeps its spelling. Renaming it or its getter would change the key a
             * bean-mapping JSON parser fills.
             */
            private String ressource;
            /**
             * len is a string, so the seconds must be parsed before any arithmetic.
             */
            private String len;
            private String url;

            public int getEnable() {
                return enable;
            }

            public void setEnable(int enable) {
                this.enable = enable;
            }

            public int getRestype() {
                return restype;
            }

            public void setRestype(int restype) {
                this.restype = restype;
            }

            public String getRessource() {
                return ressource;
            }

            public void setRessource(String ressource) {
                this.ressource = ressource;
            }

            public String getLen() {
                return len;
            }

            public void setLen(String len) {
                this.len = len;
            }

            public String getUrl() {
                return url;
            }

            public void setUrl(String url) {
                this.url = url;
            }
        }
    }
}

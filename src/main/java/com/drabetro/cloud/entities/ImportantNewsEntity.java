/*
 * Wraps the ImportantNews headline type. The outer class has no fields of its own and only serves
 * as a Serializable holder for the static nested class, which is read through getters and changes
 * only its isReaded mark.
 */
package com.drabetro.cloud.entities;

import java.io.Serializable;

public class ImportantNewsEntity implements Serializable {

    private static final long serialVersionUID = 1L;

    /** One headline of a module's important news. */
    public static class ImportantNews implements Serializable {

        private static final long serialVersionUID = 1L;
        private String contentid;
        private String title;
        private String summary;
        private String thumb;
        private String url;
        private int appid;
        /**
         * Apart from isReaded, no field here has a setter, and nothing in the class assigns them.
         * isReaded is an int that stays 0 until setIsReaded runs.
         */
        private int isReaded;

        public String getContentid() {
            return contentid;
        }

        public String getTitle() {
            return title;
        }

        public String getSummary() {
            return summary;
        }

        public String getThumb() {
            return thumb;
        }

        public String getUrl() {
            return url;
        }

        public int getAppid() {
            return appid;
        }

        public int getIsReaded() {
            return isReaded;
        }

        public void setIsReaded(int isReaded) {
            this.isReaded = isReaded;
        }
    }
}

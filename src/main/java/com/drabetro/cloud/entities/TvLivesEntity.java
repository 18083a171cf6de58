/*
 * Holds a list of channels. Each channel is a TvLiveItem with an id, a name, a thumbnail, a type,
 * a stream address and three current_ fields for what is on now. The lists field is declared after
 * the nested class but behaves the same. Every field is null, 0 or false until set.
 */
package com.drabetro.cloud.entities;

import java.io.Serializable;
import java.util.List;

public class TvLivesEntity implements Serializable {

    private static final long serialVersionUID = 1L;

    /** A TV or radio channel: live_type 1 television, 2 radio. */
    public static class TvLiveItem implements Serializable {

        private static final long serialVersionUID = 1L;
        private int id;
        private String name;
        private String thumb;
        /**
         * An int, so a channel sent without a type reads 0, which matches neither 1 nor 2.
         */
        private int live_type;
        /**
         * video is a single string here, unlike the nested TvLiveVideo object used in the detail
         * view.
         */
        private String video;
        private String current_name;
        private String current_playlist;
        /**
         * Stored as a long and 0 when absent, so check for 0 before treating it as a real time.
         */
        private long current_time;

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getThumb() {
            return thumb;
        }

        public void setThumb(String thumb) {
            this.thumb = thumb;
        }

        public int getLive_type() {
            return live_type;
        }

        public void setLive_type(int live_type) {
            this.live_type = live_type;
        }

        public String getVideo() {
            return video;
        }

        public void setVideo(String video) {
            this.video = video;
        }

        public String getCurrent_name() {
            return current_name;
        }

        public void setCurrent_name(String current_name) {
            this.current_name = current_name;
        }

        public String getCurrent_playlist() {
            return current_playlist;
        }

        public void setCurrent_playlist(String current_playlist) {
            this.current_playlist = current_playlist;
        }

        public long getCurrent_time() {
            return current_time;
        }

        public void setCurrent_time(long current_time) {
            this.current_time = current_time;
        }
    }

    /**
     * Null when absent rather than empty, so code that iterates it must check for null first.
     */
    private List<TvLiveItem> lists;

    public List<TvLiveItem> getLists() {
        return lists;
    }

    public void setLists(List<TvLiveItem> lists) {
        this.lists = lists;
    }

}

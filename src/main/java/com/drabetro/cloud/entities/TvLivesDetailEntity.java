/*
 * Describes the schedule of one channel in two views. lists is a short window around the current
 * programme, and days is a list of days, each with its own programme list. Both views use the same
 * ContentItem type, which carries a start time, three play-state flags and an optional TvLiveVideo
 * holding an sd address. Every list is stored by reference and stays null until set.
 */
package com.drabetro.cloud.entities;

import java.io.Serializable;
import java.util.List;

public class TvLivesDetailEntity implements Serializable {

    private static final long serialVersionUID = 1L;

    /** Programmes around now: the two before, the one playing, the next ones. */
    private List<ContentItem> lists;
    /**
     * Each DayItem pairs a day name with that day's programmes, so a reader picks a day first and
     * then walks its list.
     */
    private List<DayItem> days;

    public List<ContentItem> getLists() {
        return lists;
    }

    public void setLists(List<ContentItem> lists) {
        this.lists = lists;
    }

    public List<DayItem> getDays() {
        return days;
    }

    public void setDays(List<DayItem> days) {
        this.days = days;
    }

    /** One day of the schedule, e.g. 今天. */
    public static class DayItem implements Serializable {

        private static final long serialVersionUID = 1L;
        private String name;
        private List<ContentItem> lists;

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public List<ContentItem> getLists() {
            return lists;
        }

        public void setLists(List<ContentItem> lists) {
            this.lists = lists;
        }
    }

    /** A programme: starttime in seconds; video holds its replay, if any. */
    public static class ContentItem implements Serializable {

        private static final long serialVersionUID = 1L;
        private String name;
        /**
         * Stored as a long in seconds. Multiply it by 1000 before passing it to millisecond APIs
         * such as java.util.Date; for example, 3600 becomes 3600000.
         */
        private long starttime;
        /**
         * isplayed, playing and currentPlaying are independent booleans, all false by default.
         * Nothing here keeps them consistent, so several of them, or none, may be true at once.
         */
        private boolean isplayed;
        private boolean playing;
        private boolean currentPlaying;
        /**
         * Check getVideo() for null before calling getSd(), because a programme with no replay
         * leaves this unset.
         */
        private TvLiveVideo video;

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public long getStarttime() {
            return starttime;
        }

        public void setStarttime(long starttime) {
            this.starttime = starttime;
        }

        /**
         * The doubled Is follows from the field name isplayed under bean naming, so renaming the
         * field changes the property name.
         */
        public boolean isIsplayed() {
            return isplayed;
        }

        public void setIsplayed(boolean isplayed) {
            this.isplayed = isplayed;
        }

        public boolean isPlaying() {
            return playing;
        }

        public void setPlaying(boolean playing) {
            this.playing = playing;
        }

        public boolean isCurrentPlaying() {
            return currentPlaying;
        }

        public void setCurrentPlaying(boolean currentPlaying) {
            this.currentPlaying = currentPlaying;
        }

        public TvLiveVideo getVideo() {
            return video;
        }

        public void setVideo(TvLiveVideo video) {
            this.video = video;
        }

        public static class TvLiveVideo implements Serializable {

            private static final long serialVersionUID = 1L;
            /**
             * Holds a single address string; no other quality is modelled.
             */
            private String sd;

            public String getSd() {
                return sd;
            }

            public void setSd(String sd) {
                this.sd = sd;
            }
        }
    }
}

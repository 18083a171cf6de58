/*
 * Holds one page of MetaData entries plus a nextpage flag. Each entry carries both a weiboid and a
 * wechatid, along with shared fields for id, name, icon, time and content. It also has video
 * fields and two lists of TwoWeiCommonEntity, images and list. So one type serves both post
 * pictures and account articles, and a reader picks the fields that fit the entry.
 */
package com.drabetro.cloud.entities;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * A page of Weibo posts or WeChat accounts.
 */
public class TwoWeiEntity implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * Declared as ArrayList rather than List, so setList only accepts an ArrayList and callers
     * must build one.
     */
    private ArrayList<MetaData> list;
    /**
     * Reads false when the flag is absent, so an unset page looks like the last one.
     */
    private boolean nextpage;

    public ArrayList<MetaData> getList() {
        return list;
    }

    public void setList(ArrayList<MetaData> list) {
        this.list = list;
    }

    public boolean isNextpage() {
        return nextpage;
    }

    public void setNextpage(boolean nextpage) {
        this.nextpage = nextpage;
    }

    public static class MetaData implements Serializable {

        private static final long serialVersionUID = 1L;

        private String contentid;
        private String weiboid;
        private String wechatid;
        private String name;
        private String icon;
        /**
         * time is a string, not a number, so it can't be compared or sorted as a time without
         * parsing first.
         */
        private String time;
        private String content;
        private String videothumb;
        private String videourl;
        /**
         * images and list are both lists of TwoWeiCommonEntity, and either may be null when the
         * entry has none.
         */
        private List<TwoWeiCommonEntity> images;
        private List<TwoWeiCommonEntity> list;

        public String getContentid() {
            return contentid;
        }

        public void setContentid(String contentid) {
            this.contentid = contentid;
        }

        public String getWeiboid() {
            return weiboid;
        }

        public void setWeiboid(String weiboid) {
            this.weiboid = weiboid;
        }

        public String getWechatid() {
            return wechatid;
        }

        public void setWechatid(String wechatid) {
            this.wechatid = wechatid;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getIcon() {
            return icon;
        }

        public void setIcon(String icon) {
            this.icon = icon;
        }

        public String getTime() {
            return time;
        }

        public void setTime(String time) {
            this.time = time;
        }

        public String getContent() {
            return content;
        }

        public void setContent(String content) {
            this.content = content;
        }

        public String getVideothumb() {
            return videothumb;
        }

        public void setVideothumb(String videothumb) {
            this.videothumb = videothumb;
        }

        public String getVideourl() {
            return videourl;
        }

        public void setVideourl(String videourl) {
            this.videourl = videourl;
        }

        public List<TwoWeiCommonEntity> getImages() {
            return images;
        }

        public void setImages(List<TwoWeiCommonEntity> images) {
            this.images = images;
        }

        public List<TwoWeiCommonEntity> getList() {
            return list;
        }

        public void setList(List<TwoWeiCommonEntity> list) {
            this.list = list;
        }
    }
}

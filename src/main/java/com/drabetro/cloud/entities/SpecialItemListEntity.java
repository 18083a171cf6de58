/*
 * Models a topic page as a tree. The top level holds the topic's own id, title, summary and
 * thumbnail, plus share_url and share_image for sharing. Below that sit a list of
 * SpecialSlideEntity slides and a list of groups, and each Group holds its own NewItem list. So a
 * reader walks from the topic to its groups and from each group to its items. All lists are stored
 * by reference and stay null when they are never set.
 */
package com.drabetro.cloud.entities;

import java.io.Serializable;
import java.util.List;

public class SpecialItemListEntity implements Serializable {

    private static final long serialVersionUID = 1L;

    private String contentid;
    private String title;
    private String summary;
    private String thumb;
    /**
     * Sharing uses its own url and image fields, so a share can point at a different picture than
     * thumb.
     */
    private String share_url;
    private String share_image;
    private List<SpecialSlideEntity> slides;
    /**
     * Group here resolves to the nested SpecialItemListEntity.Group declared below.
     */
    private List<Group> groups;

    public String getContentid() {
        return contentid;
    }

    public void setContentid(String contentid) {
        this.contentid = contentid;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getSummary() {
        return summary;
    }

    public void setSummary(String summary) {
        this.summary = summary;
    }

    public String getThumb() {
        return thumb;
    }

    public void setThumb(String thumb) {
        this.thumb = thumb;
    }

    public String getShare_url() {
        return share_url;
    }

    public void setShare_url(String share_url) {
        this.share_url = share_url;
    }

    public String getShare_image() {
        return share_image;
    }

    public void setShare_image(String share_image) {
        this.share_image = share_image;
    }

    public List<SpecialSlideEntity> getSlides() {
        return slides;
    }

    public void setSlides(List<SpecialSlideEntity> slides) {
        this.slides = slides;
    }

    public List<Group> getGroups() {
        return groups;
    }

    public void setGroups(List<Group> groups) {
        this.groups = groups;
    }

    /** A titled part of the topic with its items. */
    public static class Group implements Serializable {

        private static final long serialVersionUID = 1L;
        private String name;
        /**
         * The accessors for this field are getLists and setLists. Its elements are NewItem
         * objects, whose fields this class never reads.
         */
        private List<NewItem> lists;

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public List<NewItem> getLists() {
            return lists;
        }

        public void setLists(List<NewItem> lists) {
            this.lists = lists;
        }
    }
}

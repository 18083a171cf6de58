/*
 * Serializable gallery detail: text and share fields, int counters, a list of GalleryImages pages,
 * and recommended NewItem entries in commends. Every setter stores the reference it gets and every
 * getter returns it, so lists are shared with callers and stay null until set. GalleryImages is a
 * non-static inner class, so each instance is tied to an enclosing GalleryDeailEntity, and
 * serializing one page also serializes that outer object.
 */
package com.drabetro.cloud.entities;

import java.io.Serializable;
import java.util.List;

public class GalleryDeailEntity implements Serializable {

    private static final long serialVersionUID = 1L;

    private String title;
    private String description;
    private String summary;
    private String share_url;
    private String share_image;
    private String stat_url;
    /**
     * An int here, while CollectData keeps contentid as a String, so moving the value between them
     * needs a conversion.
     */
    private int contentid;
    private int pv;
    private int digg;
    /**
     * An int flag, not a boolean, so it reads 0 when never set.
     */
    private int enablecopyright;
    private List<GalleryImages> images;
    /**
     * Recommendations for the whole gallery; GalleryImages.commendsImgs holds the same element
     * type per page, and nothing here copies one into the other.
     */
    private List<NewItem> commends;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getSummary() {
        return summary;
    }

    public void setSummary(String summary) {
        this.summary = summary;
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

    public String getStat_url() {
        return stat_url;
    }

    public void setStat_url(String stat_url) {
        this.stat_url = stat_url;
    }

    public int getContentid() {
        return contentid;
    }

    public void setContentid(int contentid) {
        this.contentid = contentid;
    }

    public int getPv() {
        return pv;
    }

    public void setPv(int pv) {
        this.pv = pv;
    }

    public int getDigg() {
        return digg;
    }

    public void setDigg(int digg) {
        this.digg = digg;
    }

    public int getEnablecopyright() {
        return enablecopyright;
    }

    public void setEnablecopyright(int enablecopyright) {
        this.enablecopyright = enablecopyright;
    }

    public List<GalleryImages> getImages() {
        return images;
    }

    public void setImages(List<GalleryImages> images) {
        this.images = images;
    }

    public List<NewItem> getCommends() {
        return commends;
    }

    public void setCommends(List<NewItem> commends) {
        this.commends = commends;
    }

    /** One page of the gallery: an image with its note, or the page of recommended items. */
    public class GalleryImages implements Serializable {

        private static final long serialVersionUID = 1L;
        private String image;
        private String note;
        /**
         * Stays null unless setCommendsImgs is called; it has the same element type as the outer
         * commends list.
         */
        private List<NewItem> commendsImgs;

        public String getImage() {
            return image;
        }

        public void setImage(String image) {
            this.image = image;
        }

        public String getNote() {
            return note;
        }

        public void setNote(String note) {
            this.note = note;
        }

        public List<NewItem> getCommendsImgs() {
            return commendsImgs;
        }

        public void setCommendsImgs(List<NewItem> commendsImgs) {
            this.commendsImgs = commendsImgs;
        }
    }
}

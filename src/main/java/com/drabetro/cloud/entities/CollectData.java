/*
 * Serializable record of one collected item. Eleven of its fields are filled only by the long
 * constructor, because they have getters but no setters. Only type, created and poster_id can be
 * changed after creation, through their own setters. With the empty constructor, the eleven
 * constructor-only fields stay null or 0 for good.
 */
package com.drabetro.cloud.entities;

import com.cmstopcloud.librarys.b.f;
import com.cmstopcloud.librarys.b.g;

import java.io.Serializable;

/**
 * A collected (favourite) content, a row of table collects; one row per contentid.
 */
@g(a = "collects")
public class CollectData implements Serializable {

    private static final long serialVersionUID = 1L;
    @f(a = true)
    private String contentid;
    private String title;
    private String summary;
    private String thumb;
    private int appid;
    private int comments;
    private int menuID;
    /**
     * images is a single String, not a list; nothing here splits or parses it.
     */
    private String images;
    private String url;
    private String palytime;
    private String siteid;
    private int type;
    private String created;
    private int poster_id;

    /**
     * Leaves every field at its default: strings null, ints 0.
     */
    public CollectData() {
    }

    /**
     * Sets every field except type, created and poster_id, which stay 0, null and 0 until their
     * setters are called.
     */
    public CollectData(String contentid, String title, String summary, String thumb, int appid, int comments,
                       int menuID, String images, String url, String palytime, String siteid) {
        this.contentid = contentid;
        this.title = title;
        this.summary = summary;
        this.thumb = thumb;
        this.appid = appid;
        this.comments = comments;
        this.menuID = menuID;
        this.images = images;
        this.url = url;
        this.palytime = palytime;
        this.siteid = siteid;
    }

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

    public int getAppid() {
        return appid;
    }

    public int getComments() {
        return comments;
    }

    public int getMenuID() {
        return menuID;
    }

    public String getImages() {
        return images;
    }

    public String getUrl() {
        return url;
    }

    public String getPalytime() {
        return palytime;
    }

    public String getSiteid() {
        return siteid;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getCreated() {
        return created;
    }

    public void setCreated(String created) {
        this.created = created;
    }

    public int getPoster_id() {
        return poster_id;
    }

    public void setPoster_id(int poster_id) {
        this.poster_id = poster_id;
    }
}

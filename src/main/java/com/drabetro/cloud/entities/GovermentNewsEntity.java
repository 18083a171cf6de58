/*
 * Carries one government-hall news item as six String fields behind plain getters and setters,
 * serializable with a fixed serialVersionUID.
 */
package com.drabetro.cloud.entities;

import java.io.Serializable;

/**
 * A news item of the government hall.
 */
public class GovermentNewsEntity implements Serializable {

    /**
     * A fixed serialVersionUID keeps streams written before a compatible field change readable.
     * Without it, Java derives an ID from the class shape, and a mismatch throws
     * InvalidClassException.
     */
    private static final long serialVersionUID = 1L;

    private String contentid;
    private String title;
    private String thumb;
    /**
     * pv is kept as a String, so code that needs a number must parse it first, and a null pv then
     * fails.
     */
    private String pv;
    private String columnname;
    private String url;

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

    public String getThumb() {
        return thumb;
    }

    public void setThumb(String thumb) {
        this.thumb = thumb;
    }

    public String getPv() {
        return pv;
    }

    public void setPv(String pv) {
        this.pv = pv;
    }

    public String getColumnname() {
        return columnname;
    }

    public void setColumnname(String columnname) {
        this.columnname = columnname;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}

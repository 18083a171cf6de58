/*
 * Describes one slide news item as a serializable bean. It holds an id, a title, a summary, a
 * thumbnail, an appid, a siteid and a url, each with a getter and a setter.
 */
package com.drabetro.cloud.entities;

import java.io.Serializable;

public class SlideNewItem implements Serializable {

    /**
     * A fixed serialVersionUID keeps serialized instances readable across builds for as long as
     * the fields stay compatible.
     */
    private static final long serialVersionUID = 1L;

    private String contentid;
    private String title;
    private String summary;
    private String thumb;
    /**
     * appid is an int, so it reads 0 when it is never set, while contentid and siteid stay null
     * strings.
     */
    private int appid;
    private String siteid;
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

    public int getAppid() {
        return appid;
    }

    public void setAppid(int appid) {
        this.appid = appid;
    }

    public String getSiteid() {
        return siteid;
    }

    public void setSiteid(String siteid) {
        this.siteid = siteid;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}

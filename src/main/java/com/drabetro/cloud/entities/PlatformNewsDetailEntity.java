/*
 * Holds one article's id, title, HTML body, time text, counters and share data, all as Strings
 * filled only by setters.
 */
package com.drabetro.cloud.entities;

import java.io.Serializable;

/**
 * An account's article: the HTML content and its counts.
 */
public class PlatformNewsDetailEntity implements Serializable {

    private static final long serialVersionUID = 1L;

    private String contentId;
    private String title;
    /**
     * Raw HTML, stored unchanged, so whatever displays it gets the markup exactly as it was set.
     */
    private String content;
    private String createdStr;
    /**
     * pv and praise are text, not numbers, so changing a count needs a parse and then a write back
     * through its setter.
     */
    private String pv;
    private String praise;
    /**
     * shareurl and shareimg are independent, so a share can have a link with no image or the
     * reverse.
     */
    private String shareurl;
    private String shareimg;

    public String getContentId() {
        return contentId;
    }

    public void setContentId(String contentId) {
        this.contentId = contentId;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getCreatedStr() {
        return createdStr;
    }

    public void setCreatedStr(String createdStr) {
        this.createdStr = createdStr;
    }

    public String getPv() {
        return pv;
    }

    public void setPv(String pv) {
        this.pv = pv;
    }

    public String getPraise() {
        return praise;
    }

    public void setPraise(String praise) {
        this.praise = praise;
    }

    public String getShareurl() {
        return shareurl;
    }

    public void setShareurl(String shareurl) {
        this.shareurl = shareurl;
    }

    public String getShareimg() {
        return shareimg;
    }

    public void setShareimg(String shareimg) {
        this.shareimg = shareimg;
    }
}

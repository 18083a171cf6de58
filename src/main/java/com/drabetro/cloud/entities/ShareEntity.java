/*
 * Carries share content in two shapes. The first is title, content, url and image, which only the
 * four-argument constructor fills. The second is link and img_url, which have setters. The
 * no-argument constructor leaves all six fields null.
 */
package com.drabetro.cloud.entities;

import java.io.Serializable;

/**
 * What a web page offers to share.
 */
public class ShareEntity implements Serializable {

    private static final long serialVersionUID = 1L;
    private String title;
    private String content;
    private String url;
    private String image;
    /** The points mall's share: link and img_url. */
    private String link;
    private String img_url;

    public ShareEntity() {
    }

    /**
     * These four fields have no setters, so in the code shown this constructor is the only place
     * that fills them.
     */
    public ShareEntity(String title, String content, String url, String image) {
        this.title = title;
        this.content = content;
        this.url = url;
        this.image = image;
    }

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    public String getUrl() {
        return url;
    }

    public String getImage() {
        return image;
    }

    public String getLink() {
        return link;
    }

    public void setLink(String link) {
        this.link = link;
    }

    public String getImg_url() {
        return img_url;
    }

    public void setImg_url(String img_url) {
        this.img_url = img_url;
    }
}

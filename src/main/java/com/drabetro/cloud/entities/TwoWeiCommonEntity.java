/*
 * A plain bean holding an id, a title, a thumbnail, a url, content and an image size.
 */
package com.drabetro.cloud.entities;

import java.io.Serializable;

/**
 * An image of a Weibo post or an article of a WeChat account; a size of -1 is not known yet.
 */
public class TwoWeiCommonEntity implements Serializable {

    private static final long serialVersionUID = 1L;

    private String contentid;
    private String title;
    private String thumb;
    private String url;
    private String content;
    /**
     * Both sizes start at -1 so a reader can tell an unknown size from a real one, since an int
     * field would otherwise start at 0. For example, an entity never given sizes reports -1 by -1,
     * while a reported size of 0 stays 0. The setters accept any value, including other negatives.
     */
    private int image_width = -1;
    private int image_height = -1;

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

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public int getImage_width() {
        return image_width;
    }

    public void setImage_width(int image_width) {
        this.image_width = image_width;
    }

    public int getImage_height() {
        return image_height;
    }

    public void setImage_height(int image_height) {
        this.image_height = image_height;
    }
}

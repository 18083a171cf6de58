/*
 * Describes one article in an account feed: the layout number, content and account ids, account
 * display fields, title, time text, images and counters, each filled only by its setter.
 */
package com.drabetro.cloud.entities;

import java.io.Serializable;
import java.util.List;

/**
 * An article of a public platform account in a feed: model 1 one image on the right, 2 three thumbnails, else one big image.
 */
public class PlatformItem implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * Any value other than 1 or 2, including the default 0 when unset, falls to the one-big-image
     * layout.
     */
    private int model;
    private String contentId;
    private String accountId;
    private String account_name;
    private String type;
    private String avatar;
    private String title;
    private String createdStr;
    /**
     * thumb and thumbs are set separately, so one can be filled while the other is null; nothing
     * here checks that thumbs has three entries for model 2.
     */
    private String thumb;
    private List<String> thumbs;
    /**
     * Text, not a boolean, so a caller must compare strings and handle null when it was never set.
     */
    private String isrecomment;
    /**
     * The view count is a String too, so it is shown as given and needs parsing before any
     * arithmetic.
     */
    private String pv;

    public int getModel() {
        return model;
    }

    public void setModel(int model) {
        this.model = model;
    }

    public String getContentId() {
        return contentId;
    }

    public void setContentId(String contentId) {
        this.contentId = contentId;
    }

    public String getAccountId() {
        return accountId;
    }

    public void setAccountId(String accountId) {
        this.accountId = accountId;
    }

    public String getAccount_name() {
        return account_name;
    }

    public void setAccount_name(String account_name) {
        this.account_name = account_name;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getCreatedStr() {
        return createdStr;
    }

    public void setCreatedStr(String createdStr) {
        this.createdStr = createdStr;
    }

    public String getThumb() {
        return thumb;
    }

    public void setThumb(String thumb) {
        this.thumb = thumb;
    }

    public List<String> getThumbs() {
        return thumbs;
    }

    public void setThumbs(List<String> thumbs) {
        this.thumbs = thumbs;
    }

    public String getIsrecomment() {
        return isrecomment;
    }

    public void setIsrecomment(String isrecomment) {
        this.isrecomment = isrecomment;
    }

    public String getPv() {
        return pv;
    }

    public void setPv(String pv) {
        this.pv = pv;
    }
}

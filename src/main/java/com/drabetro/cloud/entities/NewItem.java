/*
 * Holds one news list entry as mutable state: constructors fill an identifier plus optional
 * display fields, and getters and setters read and write each field directly, with no checks or
 * copies. Every field except serialVersionUID, timepoint, thumbs and isReaded carries @a. The
 * menuid field is reached through two accessor pairs, getMenuid/setMenuid and getMenuID/setMenuID,
 * which read and write the same value.
 */
package com.drabetro.cloud.entities;

import com.cmstopcloud.librarys.b.a;
import com.cmstopcloud.librarys.b.e;
import com.cmstopcloud.librarys.b.f;
import com.cmstopcloud.librarys.b.g;

import java.util.List;

/**
 * Fields that a constructor does not set keep Java defaults: null for the String and List fields,
 * 0 for the int fields.
 */
@g(a = "news")
public class NewItem extends BaseResultEntity {
    private static final long serialVersionUID = 1;
    @a
    private String created;
    @a
    private int poster_id;
    @a
    private int type;
    /**
     * No constructor sets it, so it is null until setTimepoint is called.
     */
    private String timepoint;
    @a
    private String personalid;
    @a
    private String contentid;
    @a
    private String title;
    @a
    private String summary;
    @a
    private String thumb;
    @a
    private int appid;
    @a
    private int comments;
    @a
    private int pv;
    @a
    @f(a = false)
    private int newsid;
    @a
    @e
    private int menuid;
    @a
    private String commonid;
    @a
    private String images;
    @a
    private String url;
    @a
    private String palytime;
    @a
    private String wapurl;
    @a
    private String siteid;
    /**
     * Stored as the caller's own list object, so later changes to that list show through
     * getThumbs.
     */
    private List<String> thumbs;
    /**
     * An int rather than a boolean; no constructor sets it, so it reads 0 until setIsReaded is
     * called.
     */
    private int isReaded;

    public String getPersonalid() {
        return personalid;
    }

    public void setPersonalid(String personalid) {
        this.personalid = personalid;
    }

    public String getTimepoint() {
        return timepoint;
    }

    public void setTimepoint(String timepoint) {
        this.timepoint = timepoint;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getPoster_id() {
        return poster_id;
    }

    public void setPoster_id(int poster_id) {
        this.poster_id = poster_id;
    }

    /**
     * Reads the same field as getMenuID, so either getter returns the last value written by either
     * setter.
     */
    public int getMenuid() {
        return menuid;
    }

    public void setMenuid(int menuid) {
        this.menuid = menuid;
    }

    public String getWapurl() {
        return wapurl;
    }

    public void setWapurl(String wapurl) {
        this.wapurl = wapurl;
    }

    public String getCommonid() {
        return commonid;
    }

    public void setCommonid(String commonid) {
        this.commonid = commonid;
    }

    public int getPv() {
        return pv;
    }

    public void setPv(int pv) {
        this.pv = pv;
    }

    public String getCreated() {
        return created;
    }

    public void setCreated(String created) {
        this.created = created;
    }

    public String getSiteid() {
        return siteid;
    }

    public void setSiteid(String siteid) {
        this.siteid = siteid;
    }

    public int getIsReaded() {
        return isReaded;
    }

    public void setIsReaded(int isReaded) {
        this.isReaded = isReaded;
    }

    public NewItem() {
        super();
    }

    /**
     * Sets only contentid and appid; new NewItem("42", 3) leaves title null and comments 0.
     */
    public NewItem(String contentid, int appid) {
        super();
        this.contentid = contentid;
        this.appid = appid;
    }

    /**
     * Like the two-argument constructor, but also sets siteid.
     */
    public NewItem(String contentid, int appid, String siteId) {
        super();
        this.contentid = contentid;
        this.appid = appid;
        this.siteid = siteId;
    }

    /**
     * Sets the six display fields; menuid stays 0, and images, url, palytime, thumbs and siteid
     * stay null.
     */
    public NewItem(String contentid, String title, String summary, String thumb,
                   int appid, int comments) {
        super();
        this.contentid = contentid;
        this.title = title;
        this.summary = summary;
        this.thumb = thumb;
        this.appid = appid;
        this.comments = comments;
    }

    /**
     * Sets eleven fields and leaves siteid null, which is its only difference from the
     * twelve-argument constructor.
     */
    public NewItem(String contentid, String title, String summary, String thumb,
                   int appid, int comments, int menuID, String images, String url,
                   String palytime, List<String> thumbs) {
        super();
        this.contentid = contentid;
        this.title = title;
        this.summary = summary;
        this.thumb = thumb;
        this.appid = appid;
        this.comments = comments;
        this.menuid = menuID;
        this.images = images;
        this.url = url;
        this.palytime = palytime;
        this.thumbs = thumbs;
    }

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

    public int getComments() {
        return comments;
    }

    public void setComments(int comments) {
        this.comments = comments;
    }

    /**
     * A second accessor pair for menuid: setMenuID(5) followed by getMenuid() returns 5.
     */
    public int getMenuID() {
        return menuid;
    }

    public void setMenuID(int menuID) {
        this.menuid = menuID;
    }

    public List<String> getThumbs() {
        return thumbs;
    }

    public void setThumbs(List<String> thumbs) {
        this.thumbs = thumbs;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getPalytime() {
        return palytime;
    }

    public void setPalytime(String palytime) {
        this.palytime = palytime;
    }

    public String getImages() {
        return images;
    }

    public void setImages(String images) {
        this.images = images;
    }

    public int getNewsid() {
        return newsid;
    }

    public void setNewsid(int newsid) {
        this.newsid = newsid;
    }

    /**
     * Sets the same fields as the eleven-argument constructor and also sets siteid from siteId.
     */
    public NewItem(String contentid, String title, String summary, String thumb, int appid, int comments, int menuID, String images, String url, String palytime, List<String> thumbs, String siteId) {
        super();
        this.contentid = contentid;
        this.title = title;
        this.summary = summary;
        this.thumb = thumb;
        this.appid = appid;
        this.comments = comments;
        this.menuid = menuID;
        this.images = images;
        this.url = url;
        this.palytime = palytime;
        this.thumbs = thumbs;
        this.siteid = siteId;
    }
}

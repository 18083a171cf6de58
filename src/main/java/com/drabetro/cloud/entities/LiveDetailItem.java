/*
 * Holds one live item: ids, title and image text, digg, pv and share counters, time values, two
 * lists of LiveCommonEntity (stream and video), and related-content fields. Every accessor stores
 * or returns the value as is, so counters are not clamped, lists are shared by reference, and any
 * field may still be null, 0 or false. Two ids exist with different types: liveid is an int and
 * contentid a String.
 */
package com.drabetro.cloud.entities;

import java.io.Serializable;
import java.util.List;

/**
 * 直播Item
 * 
 */
public class LiveDetailItem implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
     * liveid
     * */
    private int liveid;

    /**
     * A liveid that was never set reads 0, which cannot be told apart from an id of 0.
     */
    public int getLiveid() {
        return liveid;
    }

    public void setLiveid(int liveid) {
        this.liveid = liveid;
    }

    /**
     * 直播标题
     */
    private String title;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    /**
     * 直播缩略图
     */
    private String thumb;

    public String getThumb() {
        return thumb;
    }

    public void setThumb(String thumb) {
        this.thumb = thumb;
    }

    /**
     * 直播状态
     */
    private int status;

    public int getStatus() {
        return status;
    }

    /**
     * Any int is accepted; this class defines no status constants to check against.
     */
    public void setStatus(int status) {
        this.status = status;
    }

    /**
     * 顶数量
     */
    private int digg;

    public int getDigg() {
        return digg;
    }

    /**
     * digg, pv and share are plain ints: each setter overwrites rather than adds, so a caller
     * counting up must read, add and set, and a sum past Integer.MAX_VALUE wraps to a negative
     * number.
     */
    public void setDigg(int digg) {
        this.digg = digg;
    }

    /**
     * 访问数量
     */
    private int pv;

    public int getPv() {
        return pv;
    }

    public void setPv(int pv) {
        this.pv = pv;
    }

    /**
     * 分享数量
     */
    private int share;

    public int getShare() {
        return share;
    }

    public void setShare(int share) {
        this.share = share;
    }

    /**
     * 描述
     * */
    private String desc;

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    /**
     * starttimeformat
     * */
    private String starttimeformat;

    public String getStarttimeformat() {
        return starttimeformat;
    }

    /**
     * starttimeformat and starttime are independent; setting one does not update the other, so
     * change both together to keep them consistent.
     */
    public void setStarttimeformat(String starttimeformat) {
        this.starttimeformat = starttimeformat;
    }
    
    /**
     * keyword
     * */
    private String keyword;

    public String getKeyword() {
        return keyword;
    }

    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }
    
    /**
     * stream流
     * */
    private List<LiveCommonEntity> stream;
    
    /**
     * Returns the stored list itself, or null if it was never set, so check before iterating;
     * video behaves the same way.
     */
    public List<LiveCommonEntity> getStream() {
        return stream;
    }

    public void setStream(List<LiveCommonEntity> stream) {
        this.stream = stream;
    }
    /**
     * shareurl
     * */
    private String shareurl;

    public String getShareurl() {
        return shareurl;
    }

    public void setShareurl(String shareurl) {
        this.shareurl = shareurl;
    }
    
    /**
     * starttime
     * */
    private long starttime;

    public long getStarttime() {
        return starttime;
    }

    public void setStarttime(long starttime) {
        this.starttime = starttime;
    }
    
    /**
     * video
     * */
    private List<LiveCommonEntity> video;
    
    public List<LiveCommonEntity> getVideo() {
        return video;
    }

    public void setVideo(List<LiveCommonEntity> video) {
        this.video = video;
    }
    
    /**
     * related
     * */
    private String related;

    public String getRelated() {
        return related;
    }

    public void setRelated(String related) {
        this.related = related;
    }
    
    /**
     * hasrelated
     * */
    private boolean hasrelated;

    public boolean isHasrelated() {
        return hasrelated;
    }

    /**
     * hasrelated is separate from related: either can be set without the other, and this class
     * does not derive one from the other.
     */
    public void setHasrelated(boolean hasrelated) {
        this.hasrelated = hasrelated;
    }
    
    /**
     * staturl
     * */
    private String staturl;

    public String getStaturl() {
        return staturl;
    }

    public void setStaturl(String staturl) {
        this.staturl = staturl;
    }
    
    /**
     * contentid
     * */
    private String contentid;

    public String getContentid() {
        return contentid;
    }

    public void setContentid(String contentid) {
        this.contentid = contentid;
    }
    
    
}

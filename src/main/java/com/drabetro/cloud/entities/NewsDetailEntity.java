/*
 * Carries the full detail of one news item as mutable fields with plain getters and setters: text,
 * share data, media links, counters and previous and next links. Fields marked @a form one group.
 * The fields next, prev, jsonContent, stat_url, thumb, share, resource_url, finished, audio,
 * album_thumb, width, height, itemID, the three video fields and sharesiteId have no @a. toString
 * lists most fields but omits wapurl, videotitle, videourl, videothumb and sharesiteId.
 */
package com.drabetro.cloud.entities;

import com.cmstopcloud.librarys.b.a;
import com.cmstopcloud.librarys.b.f;
import com.cmstopcloud.librarys.b.g;

@g(a = "collect")
public class NewsDetailEntity extends BaseResultEntity {

    private static final long serialVersionUID = 1;
    private String next;
    private String prev;
    @a
    @f(a = true)
    private int contentid;
    /**
     * The only long field, so it can hold ids above Integer.MAX_VALUE, which the int contentid
     * cannot.
     */
    @a
    private long topicid;
    @a
    private int comments;
    @a
    private int digg;
    /**
     * Defaults to false, so isAllowcomment() returns false on any entity where the value was never
     * set.
     */
    @a
    private boolean allowcomment;
    @a
    private String title;
    @a
    private String summary;
    @a
    private String share_url;
    @a
    private String content;
    @a
    private String share_image;
    @a
    private String content_source;
    @a
    private String published;
    @a
    private String version;
    @a
    private String url;
    @a
    private String type;
    @a
    private String wapurl;

    private String jsonContent;
    private String stat_url;
    @a
    private String video;
    @a
    private int pv;
    private String thumb;
    private int share;
    private String resource_url;
    /**
     * Defaults to false until setFinished(true) is called.
     */
    private boolean finished;
    private String audio;
    private String album_thumb;
    /**
     * Both default to 0 and both are printed by toString.
     */
    private int width;
    private int height;
    private String itemID;
    private String videotitle;
    private String videourl;
    private String videothumb;

    private String sharesiteId;

    public String getSharesiteId() {
        return sharesiteId;
    }

    public void setSharesiteId(String sharesiteId) {
        this.sharesiteId = sharesiteId;
    }

    public String getWapurl() {
        return wapurl;
    }

    public void setWapurl(String wapurl) {
        this.wapurl = wapurl;
    }

    /**
     * Sets only video and title; new NewsDetailEntity(v, t) leaves contentid 0, allowcomment false
     * and content null.
     */
    public NewsDetailEntity(String video, String title) {
        super();
        this.video = video;
        this.title = title;
    }


    public NewsDetailEntity() {
        super();
    }

    public int getWidth() {
        return width;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public String getStat_url() {
        return stat_url;
    }

    public void setStat_url(String stat_url) {
        this.stat_url = stat_url;
    }

    public String getJsonContent() {
        return jsonContent;
    }

    public void setJsonContent(String jsonContent) {
        this.jsonContent = jsonContent;
    }

    public String getResource_url() {
        return resource_url;
    }

    public void setResource_url(String resource_url) {
        this.resource_url = resource_url;
    }

    public String getItemID() {
        return itemID;
    }

    public void setItemID(String itemID) {
        this.itemID = itemID;
    }

    public int getContentid() {
        return contentid;
    }

    public void setContentid(int contentid) {
        this.contentid = contentid;
    }

    public long getTopicid() {
        return topicid;
    }

    public void setTopicid(long topicid) {
        this.topicid = topicid;
    }

    public int getComments() {
        return comments;
    }

    public void setComments(int comments) {
        this.comments = comments;
    }

    public int getDigg() {
        return digg;
    }

    public void setDigg(int digg) {
        this.digg = digg;
    }

    public boolean isAllowcomment() {
        return allowcomment;
    }

    public void setAllowcomment(boolean allowcomment) {
        this.allowcomment = allowcomment;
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

    public String getShare_url() {
        return share_url;
    }

    public void setShare_url(String share_url) {
        this.share_url = share_url;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getShare_image() {
        return share_image;
    }

    public void setShare_image(String share_image) {
        this.share_image = share_image;
    }

    public String getContent_source() {
        return content_source;
    }

    public void setContent_source(String content_source) {
        this.content_source = content_source;
    }

    public String getPublished() {
        return published;
    }

    public void setPublished(String published) {
        this.published = published;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getVideo() {
        return video;
    }

    public void setVideo(String video) {
        this.video = video;
    }

    public int getPv() {
        return pv;
    }

    public void setPv(int pv) {
        this.pv = pv;
    }

    public String getThumb() {
        return thumb;
    }

    public void setThumb(String thumb) {
        this.thumb = thumb;
    }

    public int getShare() {
        return share;
    }

    public void setShare(int share) {
        this.share = share;
    }


    public boolean isFinished() {
        return finished;
    }

    public void setFinished(boolean finished) {
        this.finished = finished;
    }

    public String getAudio() {
        return audio;
    }

    public void setAudio(String audio) {
        this.audio = audio;
    }

    public String getAlbum_thumb() {
        return album_thumb;
    }

    public void setAlbum_thumb(String album_thumb) {
        this.album_thumb = album_thumb;
    }

    public String getNext() {
        return next;
    }

    public void setNext(String next) {
        this.next = next;
    }

    public String getPrev() {
        return prev;
    }

    public void setPrev(String prev) {
        this.prev = prev;
    }


    @Override
    public String toString() {
        // String concatenation prints each unset reference field as "null", and content and
        // jsonContent appear in full, so the result grows with the body text.
        return "NewsDetailEntity [contentid=" + contentid + ", topicid=" + topicid
                + ", comments=" + comments + ", digg=" + digg + ", allowcomment="
                + allowcomment + ", title=" + title + ", summary=" + summary
                + ", share_url=" + share_url + ", content=" + content
                + ", share_image=" + share_image + ", content_source="
                + content_source + ", published=" + published + ", version="
                + version + ", url=" + url + ", type=" + type + ", video="
                + video + ", pv=" + pv + ", audio=" + audio
                + ", album_thumb=" + album_thumb + ", thumb=" + thumb
                + ", share=" + share + ", finished=" + finished + ", next="
                + next + ", prev=" + prev + ", itemID=" + itemID
                + ", resource_url=" + resource_url + ", jsonContent="
                + jsonContent + ", stat_url=" + stat_url + ", width=" + width
                + ", height=" + height + "]";
    }

    public String getVideotitle() {
        return videotitle;
    }

    public void setVideotitle(String videotitle) {
        this.videotitle = videotitle;
    }

    public String getVideourl() {
        return videourl;
    }

    public void setVideourl(String videourl) {
        this.videourl = videourl;
    }

    public String getVideothumb() {
        return videothumb;
    }

    public void setVideothumb(String videothumb) {
        this.videothumb = videothumb;
    }

}

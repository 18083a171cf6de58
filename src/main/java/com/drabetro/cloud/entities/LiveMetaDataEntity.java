/*
 * Describes one post: author fields, a liked flag with a digg count, text or media, and an
 * optional replied post of the same type. The replied links can nest to any depth.
 */
package com.drabetro.cloud.entities;

import java.io.Serializable;
import java.util.List;

/**
 * A post of a live event (or a comment of its chat): who wrote it, its text or media, likes and
 * the post it replies to.
 */
public class LiveMetaDataEntity implements Serializable {

    private static final long serialVersionUID = 1L;
    /**
     * id and publishid are ints defaulting to 0, so a 0 cannot be told apart from a value that was
     * never set.
     */
    private int id;
    private int publishid;
    private String avatar;
    private String name;
    private String type_name;
    /**
     * liked and digg are separate fields, so a toggle must update both. For example, liked false
     * with digg 4 becomes true with 5. Nothing here keeps them in step.
     */
    private boolean liked;
    private int digg;
    private String published;
    /**
     * replied is the same type, so a reply to a reply links three objects. Java serialization
     * follows this chain recursively, and a cycle back to an earlier post is written once by back
     * reference rather than looped.
     */
    private LiveMetaDataEntity replied;
    private String text;
    private String mediatype;
    /**
     * images holds several LiveCommonEntity items, while mdaddr holds a single one. mediatype is a
     * free String, so the caller decides which field to read.
     */
    private List<LiveCommonEntity> images;
    private LiveCommonEntity mdaddr;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getPublishid() {
        return publishid;
    }

    public void setPublishid(int publishid) {
        this.publishid = publishid;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getType_name() {
        return type_name;
    }

    public void setType_name(String type_name) {
        this.type_name = type_name;
    }

    public boolean isLiked() {
        return liked;
    }

    public void setLiked(boolean liked) {
        this.liked = liked;
    }

    public int getDigg() {
        return digg;
    }

    public void setDigg(int digg) {
        this.digg = digg;
    }

    public String getPublished() {
        return published;
    }

    public void setPublished(String published) {
        this.published = published;
    }

    public LiveMetaDataEntity getReplied() {
        return replied;
    }

    public void setReplied(LiveMetaDataEntity replied) {
        this.replied = replied;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public String getMediatype() {
        return mediatype;
    }

    public void setMediatype(String mediatype) {
        this.mediatype = mediatype;
    }

    public List<LiveCommonEntity> getImages() {
        return images;
    }

    public void setImages(List<LiveCommonEntity> images) {
        this.images = images;
    }

    public LiveCommonEntity getMdaddr() {
        return mdaddr;
    }

    public void setMdaddr(LiveCommonEntity mdaddr) {
        this.mdaddr = mdaddr;
    }
}

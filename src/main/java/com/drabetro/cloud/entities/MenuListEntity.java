/*
 * Bundles an int position with optional content: a Locationutil, a SlideNewsEntity slide, a
 * NewsItemEntity list and a list of AlbumAVEntity in stream. Accessors store and return references
 * unchanged. toString reports slide, list, stream and position but not location.
 */
package com.drabetro.cloud.entities;

import java.io.Serializable;
import java.util.List;

/**
 * 促销等实体含有菜单位置
 * 
 */
public class MenuListEntity implements Serializable {

	private static final long serialVersionUID = 1L;
	/**
     * location
     * */
    private Locationutil location;

    public Locationutil getLocation() {
        return location;
    }

    public void setLocation(Locationutil location) {
        this.location = location;
    }

    /**
     * position
     * */
    private int position;

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    /**
     * 幻灯片
     * */
    private SlideNewsEntity slide;

    public SlideNewsEntity getSlide() {
        return slide;
    }

    public void setSlide(SlideNewsEntity slide) {
        this.slide = slide;
    }

    /**
     * 新闻内容
     * */
    private NewsItemEntity list;

    public NewsItemEntity getList() {
        return list;
    }

    public void setList(NewsItemEntity list) {
        this.list = list;
    }

    /**
     * 相册组图
     * */
    private List<AlbumAVEntity> stream;

    public List<AlbumAVEntity> getStream() {
        return stream;
    }

    public void setStream(List<AlbumAVEntity> stream) {
        this.stream = stream;
    }

    @Override
    public String toString() {
        return "MenuListEntity [slide=" + slide + ", list="
                + list + ", stream=" + stream
                + ", position=" + position + "]";
    }

    /**
     * Declares no fields, so an instance carries no data of its own; being static, it can be
     * created without a MenuListEntity.
     */
    public static class Locationutil implements Serializable {

        private static final long serialVersionUID = 1L;
    }
}

/*
 * Carries one page made of a slides block and a list of sections, each set separately and null
 * until set.
 */
package com.drabetro.cloud.entities;

import java.io.Serializable;
import java.util.List;

public class ReadmeEntity implements Serializable {

    private static final long serialVersionUID = 1L;

    private SlideNewsEntity slides;
    /**
     * Each ReadmeNewsItemEntity is a section with its own items and next-page flag.
     */
    private List<ReadmeNewsItemEntity> lists;

    public SlideNewsEntity getSlides() {
        return slides;
    }

    public void setSlides(SlideNewsEntity slides) {
        this.slides = slides;
    }

    public List<ReadmeNewsItemEntity> getLists() {
        return lists;
    }

    public void setLists(List<ReadmeNewsItemEntity> lists) {
        this.lists = lists;
    }
}

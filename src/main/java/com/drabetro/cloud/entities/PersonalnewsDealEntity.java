/*
 * Pairs a list of NewItem entries with a list of SpecialSlideEntity slides. Both lists are set
 * together by the only constructor, stored by reference and replaceable one at a time through
 * setters.
 */
package com.drabetro.cloud.entities;

import java.util.List;

public class PersonalnewsDealEntity extends BaseResultEntity {

    private List<NewItem> newsItem;
    private List<SpecialSlideEntity> slidesItem;

    /**
     * Neither argument is checked, so a null passed here comes back from the matching getter.
     */
    public PersonalnewsDealEntity(List<NewItem> newsItem, List<SpecialSlideEntity> slidesItem) {
        this.newsItem = newsItem;
        this.slidesItem = slidesItem;
    }

    public List<NewItem> getNewsItem() {
        return newsItem;
    }

    public void setNewsItem(List<NewItem> newsItem) {
        this.newsItem = newsItem;
    }

    public List<SpecialSlideEntity> getSlidesItem() {
        return slidesItem;
    }

    public void setSlidesItem(List<SpecialSlideEntity> slidesItem) {
        this.slidesItem = slidesItem;
    }
}

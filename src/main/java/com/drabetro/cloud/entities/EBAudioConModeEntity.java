/*
 * Serializable message carrying a NewsItemEntity and a NewItem, set once by the constructor but
 * left as public fields that anyone can change.
 */
package com.drabetro.cloud.entities;

import java.io.Serializable;

/**
 * Tells the audio screen to show the next audio item of the list (entity's position) that the
 * player moved on to.
 */
public class EBAudioConModeEntity implements Serializable {

    private static final long serialVersionUID = 1L;

    public NewsItemEntity newsItemEntity;

    public NewItem newItem;

    /**
     * Neither argument is checked, so either field may end up null.
     */
    public EBAudioConModeEntity(NewsItemEntity newsItemEntity, NewItem newItem) {
        this.newsItemEntity = newsItemEntity;
        this.newItem = newItem;
    }
}

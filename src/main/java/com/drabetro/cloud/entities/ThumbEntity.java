/*
 * Carries one thumb string and nothing else; it stays null until setThumb is called.
 */
package com.drabetro.cloud.entities;

import java.io.Serializable;

/**
 * The answer of an avatar upload: the address of the new avatar.
 */
public class ThumbEntity implements Serializable {

    private static final long serialVersionUID = 1L;
    private String thumb;

    public String getThumb() {
        return thumb;
    }

    public void setThumb(String thumb) {
        this.thumb = thumb;
    }
}

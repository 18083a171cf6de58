/*
 * Public fields of one album entry, all strings, read and written directly with no accessors and
 * null until set.
 */
package com.drabetro.cloud.entities;

import java.io.Serializable;

public class AlbumAVEntity implements Serializable {

    private static final long serialVersionUID = 1L;

    public String name;
    /** "1" a video album, any other an audio album. */
    public String status;
    public String icon;
    public String play_url;
    public String thumb;
}

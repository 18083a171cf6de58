/*
 * Serializable record of three strings, a name, an icon and a url, each set and read unchanged.
 */
package com.drabetro.cloud.entities;

import java.io.Serializable;

/**
 * A government interaction (a page to ask or report).
 */
public class GovermentInteractEntity implements Serializable {

    private static final long serialVersionUID = 1L;

    private String intercolumnname;
    /**
     * Stored as given; this class does not load or check it.
     */
    private String icon;
    /**
     * Stored as given; no format or scheme is checked here.
     */
    private String url;

    public String getIntercolumnname() {
        return intercolumnname;
    }

    public void setIntercolumnname(String intercolumnname) {
        this.intercolumnname = intercolumnname;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}

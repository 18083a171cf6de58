/*
 * Serializable holder of one current area name and an array of other area names; setters store
 * exactly what they are given.
 */
package com.drabetro.cloud.entities;

import java.io.Serializable;

/**
 * 定位所在地区（nowarea）和附近的地区名。
 */
public class CitynameList implements Serializable {

    private static final long serialVersionUID = 1L;
    private String[] areaname;
    private String nowarea;

    public String[] getAreaname() {
        // Returns the stored array itself, so a caller who changes its elements changes this
        // object's data too.
        return areaname;
    }

    public void setAreaname(String[] areaname) {
        this.areaname = areaname;
    }

    public String getNowarea() {
        return nowarea;
    }

    public void setNowarea(String nowarea) {
        this.nowarea = nowarea;
    }
}

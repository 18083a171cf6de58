/*
 * Serializable record of a column's id, name and icon, all strings stored as given.
 */
package com.drabetro.cloud.entities;

import java.io.Serializable;

/**
 * A column of the government hall.
 */
public class GovermentMenuEntity implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * A String, so ids must be compared with equals, not ==.
     */
    private String columnid;
    private String columnname;
    /**
     * Kept as a plain string; this class does not load or check it.
     */
    private String icon;

    public String getColumnid() {
        return columnid;
    }

    public void setColumnid(String columnid) {
        this.columnid = columnid;
    }

    public String getColumnname() {
        return columnname;
    }

    public void setColumnname(String columnname) {
        this.columnname = columnname;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }
}

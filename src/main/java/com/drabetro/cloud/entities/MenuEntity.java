/*
 * Describes one top menu entry with the same id, sort and display fields as MenuChildEntity, plus
 * a haschild flag, a submenu list of MenuChildEntity and an int version. Unlike MenuChildEntity it
 * has no annotations and only the implicit no-argument constructor.
 */
package com.drabetro.cloud.entities;

import java.io.Serializable;
import java.util.List;

public class MenuEntity implements Serializable {

    private static final long serialVersionUID = 1L;
    private int menuid;
    private int sort;
    private int listid;
    private String type;
    private String name;
    private String icon;
    private String iconcolor;
    private String url;
    private int appid;
    /**
     * haschild is stored apart from submenu, and nothing keeps them in step. haschild may be true
     * with a null or empty submenu, so check the list itself before iterating.
     */
    private boolean haschild;
    private List<MenuChildEntity> submenu;
    /**
     * version is an int that stays 0 when never set.
     */
    private int version;

    public int getMenuid() {
        return menuid;
    }

    public void setMenuid(int menuid) {
        this.menuid = menuid;
    }

    public int getSort() {
        return sort;
    }

    public void setSort(int sort) {
        this.sort = sort;
    }

    public int getListid() {
        return listid;
    }

    public void setListid(int listid) {
        this.listid = listid;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public String getIconcolor() {
        return iconcolor;
    }

    public void setIconcolor(String iconcolor) {
        this.iconcolor = iconcolor;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public int getAppid() {
        return appid;
    }

    public void setAppid(int appid) {
        this.appid = appid;
    }

    public boolean isHaschild() {
        return haschild;
    }

    public void setHaschild(boolean haschild) {
        this.haschild = haschild;
    }

    public List<MenuChildEntity> getSubmenu() {
        return submenu;
    }

    public void setSubmenu(List<MenuChildEntity> submenu) {
        this.submenu = submenu;
    }

    public int getVersion() {
        return version;
    }

    public void setVersion(int version) {
        this.version = version;
    }
}

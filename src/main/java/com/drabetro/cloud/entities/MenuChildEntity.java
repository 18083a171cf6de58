/*
 * Describes one child menu entry: int ids, a sort key, a type, and display fields such as name,
 * icon, icon colour and url. The class carries @g with "menuchilds", and the first seven fields
 * carry @a, while the later fields do not. It offers an empty constructor and one that fills a
 * chosen subset.
 */
package com.drabetro.cloud.entities;

import com.cmstopcloud.librarys.b.a;
import com.cmstopcloud.librarys.b.f;
import com.cmstopcloud.librarys.b.g;

import java.io.Serializable;

@g(a = "menuchilds")
public class MenuChildEntity implements Serializable {

    private static final long serialVersionUID = 1L;
    @a
    @f(a = false)
    private int menuchildsid;
    @a
    private int menuid;
    @a
    private int sort;
    @a
    private int listid;
    @a
    private String type;
    @a
    private int parentid;
    @a
    private int categoryid;
    private String name;
    private String desc;
    private String icon;
    private String iconcolor;
    private String url;
    private int appid;
    /**
     * isuse and position are plain ints with no range check, so 0 is both the default and a
     * possible value.
     */
    private int isuse;
    private int position;
    private boolean recommend;

    /**
     * Leaves every field at its Java default: ints 0, Strings null, recommend false.
     */
    public MenuChildEntity() {
    }

    /**
     * Fills eight fields, and the rest keep Java defaults. For example, new MenuChildEntity(3, 1,
     * 7, "x", "n", "i", "c", 2) leaves menuchildsid, parentid, categoryid, isuse and position at
     * 0, desc and url null, and recommend false. Note that type is the fourth argument and name
     * the fifth.
     */
    public MenuChildEntity(int menuid, int sort, int listid, String type, String name, String icon, String iconcolor,
                           int appid) {
        this.menuid = menuid;
        this.sort = sort;
        this.listid = listid;
        this.type = type;
        this.name = name;
        this.icon = icon;
        this.iconcolor = iconcolor;
        this.appid = appid;
    }

    public int getMenuchildsid() {
        return menuchildsid;
    }

    public void setMenuchildsid(int menuchildsid) {
        this.menuchildsid = menuchildsid;
    }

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

    public int getParentid() {
        return parentid;
    }

    public void setParentid(int parentid) {
        this.parentid = parentid;
    }

    public int getCategoryid() {
        return categoryid;
    }

    public void setCategoryid(int categoryid) {
        this.categoryid = categoryid;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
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

    public int getIsuse() {
        return isuse;
    }

    public void setIsuse(int isuse) {
        this.isuse = isuse;
    }

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public boolean isRecommend() {
        return recommend;
    }

    public void setRecommend(boolean recommend) {
        this.recommend = recommend;
    }
}

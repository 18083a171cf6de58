/*
 * Holds the settings for the reports or consult page as plain fields set one by one; nothing is
 * checked or derived, so every String may be null until set.
 */
package com.drabetro.cloud.entities;

import java.io.Serializable;

/** Settings of the reports or consult page: hotline, banner, whether to show views, the about text. */
public class NewsBrokeSettingItem implements Serializable {

    private static final long serialVersionUID = 1L;
    private String phone;
    private String banner;
    /**
     * Kept as an int rather than a boolean, so callers compare the number themselves; an unset
     * value reads 0.
     */
    private int is_show_pv;
    private String title;
    private String about;

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getBanner() {
        return banner;
    }

    public void setBanner(String banner) {
        this.banner = banner;
    }

    public int getIs_show_pv() {
        return is_show_pv;
    }

    public void setIs_show_pv(int is_show_pv) {
        this.is_show_pv = is_show_pv;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getAbout() {
        return about;
    }

    public void setAbout(String about) {
        this.about = about;
    }
}

/*
 * Gathers into one Serializable object an UpdateAppEntity, two MenuEntity lists (menu and apps), a
 * SplashStartEntity, a version string, a cachetime string and a localdata flag. Every field starts
 * at its Java default and is filled only through setters, with no checks or copies.
 */
package com.drabetro.cloud.entities;

import java.io.Serializable;
import java.util.List;

public class StartEntity implements Serializable {

    private static final long serialVersionUID = 1L;
    private UpdateAppEntity app;
    /**
     * Shares its element type with apps, but the two are separate lists, and setting one leaves
     * the other untouched.
     */
    private List<MenuEntity> menu;
    private List<MenuEntity> apps;
    private SplashStartEntity start;
    private String version;

    /**
     * Kept as a String, so any time arithmetic needs callers to parse it first.
     */
    private String cachetime;
    /**
     * Defaults to false until setLocaldata(true) is called.
     */
    private boolean localdata;


    public List<MenuEntity> getApps() {
        return apps;
    }

    public void setApps(List<MenuEntity> apps) {
        this.apps = apps;
    }

    public SplashStartEntity getStart() {
        return start;
    }

    public void setStart(SplashStartEntity start) {
        this.start = start;
    }


    public List<MenuEntity> getMenu() {
        return menu;
    }

    public void setMenu(List<MenuEntity> menu) {
        this.menu = menu;
    }

    public UpdateAppEntity getApp() {
        return app;
    }

    public void setApp(UpdateAppEntity app) {
        this.app = app;
    }

    public String getCachetime() {
        return cachetime;
    }

    public void setCachetime(String cachetime) {
        this.cachetime = cachetime;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public boolean isLocaldata() {
        return localdata;
    }

    public void setLocaldata(boolean localdata) {
        this.localdata = localdata;
    }

}

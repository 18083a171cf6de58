/*
 * Wraps a list of MenuEntity entries. The no-argument constructor leaves menu null, and the other
 * constructor stores the given list reference as it is.
 */
package com.drabetro.cloud.entities;

import java.io.Serializable;
import java.util.List;

public class SplashMenuEntity implements Serializable {

    private static final long serialVersionUID = 1L;
    private List<MenuEntity> menu;

    public SplashMenuEntity() {
    }

    public SplashMenuEntity(List<MenuEntity> menu) {
        this.menu = menu;
    }

    public List<MenuEntity> getMenu() {
        return menu;
    }

    public void setMenu(List<MenuEntity> menu) {
        this.menu = menu;
    }
}

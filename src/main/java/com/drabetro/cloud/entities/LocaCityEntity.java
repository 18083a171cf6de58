/*
 * Wraps a list of SectionItem given at construction. There is no setter, and the constructor
 * stores the caller's list itself, so later changes to that list show through getClist.
 */
package com.drabetro.cloud.entities;

import com.drabetro.cloud.activities.listview.SectionItem;

import java.util.List;

/**
 * The areas cached in table citylist.
 */
public class LocaCityEntity {

    private List<SectionItem> clist;

    public LocaCityEntity(List<SectionItem> clist) {
        this.clist = clist;
    }

    public List<SectionItem> getClist() {
        return clist;
    }
}

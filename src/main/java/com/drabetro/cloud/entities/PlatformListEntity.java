/*
 * Holds one page of accounts and a next-page flag, in the same shape whichever way the accounts
 * were chosen.
 */
package com.drabetro.cloud.entities;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * A page of platform accounts (by type, found by a keyword, or followed by the member).
 */
public class PlatformListEntity implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * Returned as the stored ArrayList and null until set, so callers should check it before
     * iterating.
     */
    private ArrayList<PlatformDetailEntity> list;
    private boolean nextpage;

    public ArrayList<PlatformDetailEntity> getList() {
        return list;
    }

    public void setList(ArrayList<PlatformDetailEntity> list) {
        this.list = list;
    }

    public boolean isNextpage() {
        return nextpage;
    }

    public void setNextpage(boolean nextpage) {
        this.nextpage = nextpage;
    }
}

/*
 * Serializable page holding an ArrayList of GovermentNewsEntity and a nextpage flag. The concrete
 * ArrayList type is part of the getter and setter signatures, so callers must pass an ArrayList,
 * not just any List.
 */
package com.drabetro.cloud.entities;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * A page of government hall news.
 */
public class GovermentHallEntity implements Serializable {

    private static final long serialVersionUID = 1L;

    private ArrayList<GovermentNewsEntity> list;
    /**
     * Defaults to false, so an unset flag reads as having no further page.
     */
    private boolean nextpage;

    public ArrayList<GovermentNewsEntity> getList() {
        return list;
    }

    public void setList(ArrayList<GovermentNewsEntity> list) {
        this.list = list;
    }

    public boolean isNextpage() {
        return nextpage;
    }

    public void setNextpage(boolean nextpage) {
        this.nextpage = nextpage;
    }
}

/*
 * Holds a page of SlideNewItem entries with an int total and a float qtime, all set only through
 * setters.
 */
package com.drabetro.cloud.entities;

import java.util.List;

public class SlideNewsEntity extends BaseResultEntity {

    private static final long serialVersionUID = 1L;
    private List<SlideNewItem> lists;
    /**
     * Stored separately and never derived from lists, so it can differ from lists.size().
     */
    private int total;

    private float qtime;

    public int getTotal() {
        return total;
    }

    public void setTotal(int total) {
        this.total = total;
    }

    public List<SlideNewItem> getLists() {
        return lists;
    }

    public void setLists(List<SlideNewItem> lists) {
        this.lists = lists;
    }

    /**
     * Prints total and lists but leaves out qtime; an unset lists prints as "null", and a set one
     * prints through its own List.toString.
     */
    @Override
    public String toString() {
        return "SlideNewsEntity [total=" + total + ", lists=" + lists + "]";
    }

    public float getQtime() {
        return qtime;
    }

    public void setQtime(float qtime) {
        this.qtime = qtime;
    }

}

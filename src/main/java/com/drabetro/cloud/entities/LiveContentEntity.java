/*
 * Packs one result page: the LiveMetaDataEntity posts, the pinned posts, a nextpage flag and four
 * int counters.
 */
package com.drabetro.cloud.entities;

import java.io.Serializable;
import java.util.List;

public class LiveContentEntity implements Serializable {

    private static final long serialVersionUID = 1L;

    /** One page of a live event's posts (or chat comments), the pinned ones and the counts. */
    private List<LiveMetaDataEntity> lists;
    /**
     * top is kept apart from lists, and nothing here removes posts that also appear in lists.
     */
    private List<LiveMetaDataEntity> top;
    /**
     * nextpage defaults to false, so a page whose flag was never set reads as having no further
     * page.
     */
    private boolean nextpage;
    /**
     * The counters are ints that default to 0 when unset. They hold up to 2147483647 before
     * wrapping to a negative value.
     */
    private int digg;
    private int pv;
    private int share;
    private int comments;

    public List<LiveMetaDataEntity> getLists() {
        return lists;
    }

    public void setLists(List<LiveMetaDataEntity> lists) {
        this.lists = lists;
    }

    public List<LiveMetaDataEntity> getTop() {
        return top;
    }

    public void setTop(List<LiveMetaDataEntity> top) {
        this.top = top;
    }

    public boolean isNextpage() {
        return nextpage;
    }

    public void setNextpage(boolean nextpage) {
        this.nextpage = nextpage;
    }

    public int getDigg() {
        return digg;
    }

    public void setDigg(int digg) {
        this.digg = digg;
    }

    public int getPv() {
        return pv;
    }

    public void setPv(int pv) {
        this.pv = pv;
    }

    public int getShare() {
        return share;
    }

    public void setShare(int share) {
        this.share = share;
    }

    public int getComments() {
        return comments;
    }

    public void setComments(int comments) {
        this.comments = comments;
    }
}

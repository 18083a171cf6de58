/*
 * Gathers one feed page: a nested ListData with the articles and their total, the latest
 * questions, the recommended accounts and a next-page flag. ListData is also used by
 * PlatformMainEntity for an account's first articles, so a change to it affects both. Every field
 * is null, 0 or false until its setter runs.
 */
package com.drabetro.cloud.entities;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * A page of the platform feed, with the recommended accounts and the latest questions.
 */
public class PlatformEntity implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * Not a bare list: the articles and their count travel together in ListData.
     */
    private ListData list;
    private ArrayList<PlatformQAEntity> faq;
    private ArrayList<PlatformDetailEntity> recommend;
    private boolean nextpage;

    public ListData getList() {
        return list;
    }

    public void setList(ListData list) {
        this.list = list;
    }

    public ArrayList<PlatformQAEntity> getFaq() {
        return faq;
    }

    public void setFaq(ArrayList<PlatformQAEntity> faq) {
        this.faq = faq;
    }

    public ArrayList<PlatformDetailEntity> getRecommend() {
        return recommend;
    }

    public void setRecommend(ArrayList<PlatformDetailEntity> recommend) {
        this.recommend = recommend;
    }

    public boolean isNextpage() {
        return nextpage;
    }

    public void setNextpage(boolean nextpage) {
        this.nextpage = nextpage;
    }

    /**
     * Static, so it can be created and serialized without an outer PlatformEntity, with its own
     * serialVersionUID for that.
     */
    public static class ListData implements Serializable {

        private static final long serialVersionUID = 1L;

        private ArrayList<PlatformItem> data;
        private int total;

        public ArrayList<PlatformItem> getData() {
            return data;
        }

        public void setData(ArrayList<PlatformItem> data) {
            this.data = data;
        }

        public int getTotal() {
            return total;
        }

        public void setTotal(int total) {
            this.total = total;
        }
    }
}

/*
 * Holds the NewBrokeItem list of the current page together with total and nextpage, which paging
 * code can read when deciding whether to load more.
 */
package com.drabetro.cloud.entities;

import java.io.Serializable;
import java.util.List;

/** One page of the questions a member asked. */
public class ConsultMyQuestionDataEntity implements Serializable {

    private static final long serialVersionUID = 1L;
    private int total;
    /**
     * Defaults to false, so an object whose nextpage was never set reads as having no further
     * page.
     */
    private boolean nextpage;
    /**
     * Null until setData is called; its size is not tied to total.
     */
    private List<NewBrokeItem> data;

    public int getTotal() {
        return total;
    }

    public void setTotal(int total) {
        this.total = total;
    }

    public boolean isNextpage() {
        return nextpage;
    }

    public void setNextpage(boolean nextpage) {
        this.nextpage = nextpage;
    }

    public List<NewBrokeItem> getData() {
        return data;
    }

    public void setData(List<NewBrokeItem> data) {
        this.data = data;
    }
}

/*
 * Serializable record of one department: groupid, name and desc strings, three int counters, and
 * the NewBrokeItem list of its questions. Setters store values as given and never derive one field
 * from another.
 */
package com.drabetro.cloud.entities;

import java.io.Serializable;
import java.util.List;

/** A department: its counts and the questions put to it. */
public class ConsultTwoDepartmentDetailEntity implements Serializable {

    private static final long serialVersionUID = 1L;
    private String groupid;
    private String name;
    private String desc;
    /**
     * total, replynumber and rate are independent ints; nothing here checks that replynumber stays
     * within total or computes rate from them.
     */
    private int total;
    private int replynumber;
    private int rate;
    /**
     * Null until setData is called; the number of items it holds is not checked against total.
     */
    private List<NewBrokeItem> data;

    public String getGroupid() {
        return groupid;
    }

    public void setGroupid(String groupid) {
        this.groupid = groupid;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public int getTotal() {
        return total;
    }

    public void setTotal(int total) {
        this.total = total;
    }

    public int getReplynumber() {
        return replynumber;
    }

    public void setReplynumber(int replynumber) {
        this.replynumber = replynumber;
    }

    public int getRate() {
        return rate;
    }

    public void setRate(int rate) {
        this.rate = rate;
    }

    public List<NewBrokeItem> getData() {
        return data;
    }

    public void setData(List<NewBrokeItem> data) {
        this.data = data;
    }
}

/*
 * Holds one row in flat form: Strings for ids, titles, times and status, and ints for isflag,
 * istop and the ranking numbers. Every field has a plain getter and setter, so one class fits both
 * kinds of row, and the fields a row does not use stay at null or 0.
 */
package com.drabetro.cloud.entities;

import java.io.Serializable;

/** A report or consult question in a list; a department in the ranking (name, rate, total, replynumber). */
public class NewBrokeItem implements Serializable {

    private static final long serialVersionUID = 1L;
    private String cid;
    private String title;
    /**
     * groupid is kept as a String, so comparing it with an int id needs parsing, and "07" and "7"
     * are different Strings.
     */
    private String groupid;
    private String groupname;
    /**
     * pv is a String, so sorting rows by it compares text, and "9" then comes after "10".
     */
    private String pv;
    private String created;
    private String thumb;
    /**
     * isflag and istop are ints, and a row that never set them reads as 0.
     */
    private int isflag;
    private String type;
    private String status;
    private int istop;
    private String name;
    /**
     * rate, total and replynumber are ints defaulting to 0. rate is stored as given and is not
     * computed here: total 10 and replynumber 4 do not set rate to 40.
     */
    private int rate;
    private int total;
    private int replynumber;

    public String getCid() {
        return cid;
    }

    public void setCid(String cid) {
        this.cid = cid;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getGroupid() {
        return groupid;
    }

    public void setGroupid(String groupid) {
        this.groupid = groupid;
    }

    public String getGroupname() {
        return groupname;
    }

    public void setGroupname(String groupname) {
        this.groupname = groupname;
    }

    public String getPv() {
        return pv;
    }

    public void setPv(String pv) {
        this.pv = pv;
    }

    public String getCreated() {
        return created;
    }

    public void setCreated(String created) {
        this.created = created;
    }

    public String getThumb() {
        return thumb;
    }

    public void setThumb(String thumb) {
        this.thumb = thumb;
    }

    public int getIsflag() {
        return isflag;
    }

    public void setIsflag(int isflag) {
        this.isflag = isflag;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public int getIstop() {
        return istop;
    }

    public void setIstop(int istop) {
        this.istop = istop;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getRate() {
        return rate;
    }

    public void setRate(int rate) {
        this.rate = rate;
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
}

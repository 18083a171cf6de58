/*
 * Carries one page of invite records plus two totals. count and listtotal describe all records,
 * while list holds only this page's CodeItem rows. Each row's bgcolorD is written back into the
 * item after it arrives.
 */
package com.drabetro.cloud.entities;

import java.io.Serializable;
import java.util.List;

/**
 * One page of the invite records: count is the number of all records, listtotal the number of
 * them that were credited.
 */
public class InviteCodeEntity implements Serializable {

    private static final long serialVersionUID = 1L;
    /**
     * listtotal is a String while count is an int, so comparing them needs listtotal parsed first.
     * For example, count 5 and listtotal "3" give 3 credited of 5. A null listtotal makes the
     * parse throw.
     */
    private String listtotal;
    private int count;
    /**
     * Null until setList runs, so iterate only after a null check.
     */
    private List<CodeItem> list;

    public String getListtotal() {
        return listtotal;
    }

    public void setListtotal(String listtotal) {
        this.listtotal = listtotal;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public List<CodeItem> getList() {
        return list;
    }

    public void setList(List<CodeItem> list) {
        this.list = list;
    }

    /**
     * One accepted invite: its time, and the invited and credited totals up to it. The texts are
     * Strings since they go to TextView.setText; bgcolorD is the row colour set by the list.
     */
    public static class CodeItem implements Serializable {

        private static final long serialVersionUID = 1L;
        private String time;
        private String invitenum;
        private String invitenumok;
        /**
         * bgcolorD stays 0 until the list sets it, and 0 as an Android colour int is fully
         * transparent.
         */
        private int bgcolorD;

        public String getTime() {
            return time;
        }

        public void setTime(String time) {
            this.time = time;
        }

        public String getInvitenum() {
            return invitenum;
        }

        public void setInvitenum(String invitenum) {
            this.invitenum = invitenum;
        }

        public String getInvitenumok() {
            return invitenumok;
        }

        public void setInvitenumok(String invitenumok) {
            this.invitenumok = invitenumok;
        }

        public int getBgcolorD() {
            return bgcolorD;
        }

        public void setBgcolorD(int bgcolorD) {
            this.bgcolorD = bgcolorD;
        }
    }
}

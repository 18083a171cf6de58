/*
 * Keeps three Strings with plain accessors. invitenum is text, so it must be parsed before any
 * counting, and downloadurl is returned exactly as stored, with no check here.
 */
package com.drabetro.cloud.entities;

import java.io.Serializable;

/**
 * My own invite code, how many it has invited, and the download address to share.
 */
public class MyInviteEntity implements Serializable {

    private static final long serialVersionUID = 1L;
    private String code;
    private String invitenum;
    private String downloadurl;

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getInvitenum() {
        return invitenum;
    }

    public void setInvitenum(String invitenum) {
        this.invitenum = invitenum;
    }

    public String getDownloadurl() {
        return downloadurl;
    }

    public void setDownloadurl(String downloadurl) {
        this.downloadurl = downloadurl;
    }
}

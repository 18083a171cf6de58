/*
 * Holds invite settings as six String fields and one int isfloat, each read and written through
 * plain accessors with no checks. The Strings start null and isfloat starts at 0.
 */
package com.drabetro.cloud.entities;

import java.io.Serializable;

/**
 * 邀请设置实体
 * 
 * */
public class InviteSettingEntity implements Serializable{
    
	private static final long serialVersionUID = 1L;

	/**
     * id
     * */
    private String id;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }
    
    /**
     * 站点id
     * */
    private String siteid; 

    public String getSiteid() {
        return siteid;
    }

    public void setSiteid(String siteid) {
        this.siteid = siteid;
    }

    /**
     * 登录说明
     * */
    private String login;

    public String getLogin() {
        return login;
    }

    public void setLogin(String login) {
        this.login = login;
    }

    /**
     * 二维码地址
     * */
    private String qrcodeurl;

    /**
     * Stored as given; this class does not check that the text is a well-formed address.
     */
    public String getQrcodeurl() {
        return qrcodeurl;
    }

    public void setQrcodeurl(String qrcodeurl) {
        this.qrcodeurl = qrcodeurl;
    }

    /**
     * 下载地址
     * */
    private String downloadurl;

    public String getDownloadurl() {
        return downloadurl;
    }

    public void setDownloadurl(String downloadurl) {
        this.downloadurl = downloadurl;
    }

    /**
     * 邀请图片地址
     * */
    private String spreadpic;

    public String getSpreadpic() {
        return spreadpic;
    }

    public void setSpreadpic(String spreadpic) {
        this.spreadpic = spreadpic;
    }
    
    /**
     * 首页是否显示入口
     */
    private int isfloat;

    /**
     * isfloat is an int rather than a boolean, so any value can be stored, and this class gives
     * values no meaning beyond what callers assign.
     */
    public int getIsfloat() {
        return isfloat;
    }

    public void setIsfloat(int isfloat) {
        this.isfloat = isfloat;
    }
}

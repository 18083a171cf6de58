/*
 * Holds the details of one platform account as Serializable fields with direct getters and setters
 * that change no value on the way in or out. No constructor is declared, so every field starts
 * null except dotnum, which starts 0. Values such as issubscribed, is_verify, isFaq, isblack and
 * subscribeNum are kept as Strings, so callers compare or parse the text themselves; dotnum is the
 * only int.
 */
package com.drabetro.cloud.entities;

import java.io.Serializable;

public class PlatformDetailEntity implements Serializable {

    /**
     * Fixed at 1L; under Java serialization, changing it makes previously serialized instances
     * fail to deserialize into this class.
     */
    private static final long serialVersionUID = 1L;

    private String accountName;
    /**
     * Kept apart from member_id; setting one never changes the other.
     */
    private String accountId;
    private String desc;
    private String station;
    private String avatar;
    private String type;
    /**
     * A String, not a number, and independent of issubscribeNum, which has a similar name but is
     * its own field.
     */
    private String subscribeNum;
    private String issubscribed;
    private String member_id;
    private String siteid;
    private String areaId;
    private String contentTitle;
    /**
     * The only numeric field; it defaults to 0.
     */
    private int dotnum;
    private String contentTime;
    private String is_verify;
    private String bgimg;
    /**
     * Independent of faqDes; setting a description does not set this value.
     */
    private String isFaq;
    private String faqDes;
    private String platformName;
    private String isblack;
    /**
     * Separate from subscribeNum; writing either leaves the other unchanged.
     */
    private String issubscribeNum;

    public String getFaqDes() {
        return faqDes;
    }

    public void setFaqDes(String faqDes) {
        this.faqDes = faqDes;
    }

    public String getIsFaq() {
        return isFaq;
    }

    public void setIsFaq(String isFaq) {
        this.isFaq = isFaq;
    }

    public String getBgimg() {
        return bgimg;
    }

    public void setBgimg(String bgimg) {
        this.bgimg = bgimg;
    }

    public String getIs_verify() {
        return is_verify;
    }

    public void setIs_verify(String is_verify) {
        this.is_verify = is_verify;
    }


    public String getAccountId() {
        return accountId;
    }

    public void setAccountId(String accountId) {
        this.accountId = accountId;
    }

    public String getMember_id() {
        return member_id;
    }

    public void setMember_id(String member_id) {
        this.member_id = member_id;
    }

    public String getSiteid() {
        return siteid;
    }

    public void setSiteid(String siteid) {
        this.siteid = siteid;
    }

    public String getAccountName() {
        return accountName;
    }

    public void setAccountName(String accountName) {
        this.accountName = accountName;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getSubscribeNum() {
        return subscribeNum;
    }

    public void setSubscribeNum(String subscribeNum) {
        this.subscribeNum = subscribeNum;
    }

    /**
     * Returns null when setIssubscribed was never called.
     */
    public String getIssubscribed() {
        return issubscribed;
    }

    public void setIssubscribed(String issubscribed) {
        this.issubscribed = issubscribed;
    }

    public String getAreaId() {
        return areaId;
    }

    public void setAreaId(String areaId) {
        this.areaId = areaId;
    }

    public String getContentTitle() {
        return contentTitle;
    }

    public void setContentTitle(String contentTitle) {
        this.contentTitle = contentTitle;
    }

    /**
     * Returns 0 when never set, which a caller cannot tell apart from an explicit 0.
     */
    public int getDotnum() {
        return dotnum;
    }

    public void setDotnum(int dotnum) {
        this.dotnum = dotnum;
    }

    public String getContentTime() {
        return contentTime;
    }

    public void setContentTime(String contentTime) {
        this.contentTime = contentTime;
    }

    public String getStation() {
        return station;
    }

    public void setStation(String station) {
        this.station = station;
    }

    public String getPlatformName() {
        return platformName;
    }

    public void setPlatformName(String platformName) {
        this.platformName = platformName;
    }

    public String getIsblack() {
        return isblack;
    }

    public void setIsblack(String isblack) {
        this.isblack = isblack;
    }

    public String getIssubscribeNum() {
        return issubscribeNum;
    }

    public void setIssubscribeNum(String issubscribeNum) {
        this.issubscribeNum = issubscribeNum;
    }
}

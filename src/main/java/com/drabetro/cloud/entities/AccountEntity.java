/*
 * Holds a member's profile as plain strings and is Serializable so it can travel in intents or
 * bundles. The four-argument constructor fills only memberid, nickname, mobile and thumb. Every
 * other field stays null until its setter runs.
 */
package com.drabetro.cloud.entities;

import java.io.Serializable;

public class AccountEntity implements Serializable {

    /**
     * Kept fixed so stored or passed copies still deserialize after compatible changes such as
     * added fields.
     */
    private static final long serialVersionUID = 1L;
    private String memberid;
    private String nickname;
    private String mobile;
    private String email;
    private String thumb;
    private String gender;
    /**
     * The date is split into three strings, year, month and day. None is checked alone or against
     * the others.
     */
    private String year;
    private String month;
    private String day;
    /**
     * The place is kept as province, city and area plus an address line, all unchecked text.
     */
    private String province;
    private String city;
    private String area;
    private String address;

    /**
     * Leaves every field null.
     */
    public AccountEntity() {
    }

    public AccountEntity(String memberid, String nickname, String mobile, String thumb) {
        this.memberid = memberid;
        this.nickname = nickname;
        this.mobile = mobile;
        this.thumb = thumb;
    }

    public String getMemberid() {
        return memberid;
    }

    public void setMemberid(String memberid) {
        this.memberid = memberid;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getThumb() {
        return thumb;
    }

    public void setThumb(String thumb) {
        this.thumb = thumb;
    }

    public String getGender() {
        return gender;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    public String getYear() {
        return year;
    }

    public void setYear(String year) {
        this.year = year;
    }

    public String getMonth() {
        return month;
    }

    public void setMonth(String month) {
        this.month = month;
    }

    public String getDay() {
        return day;
    }

    public void setDay(String day) {
        this.day = day;
    }

    public String getProvince() {
        return province;
    }

    public void setProvince(String province) {
        this.province = province;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getArea() {
        return area;
    }

    public void setArea(String area) {
        this.area = area;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }
}

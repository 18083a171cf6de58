/*
 * Serializable goods record: string id, name and thumb, credit amounts and prices kept as text,
 * int islimit and inventory, plus rules, note and two time strings. Setters store values unchanged
 * and nothing is parsed or validated, so converting integral, limit_integral or market_price to
 * numbers is left to callers.
 */
package com.drabetro.cloud.entities;

import java.io.Serializable;

/**
 * 积分商城商品：列表、限时兑换和详情共用；积分为文本。
 */
public class Good implements Serializable {

    private static final long serialVersionUID = 1L;
    private String goods_id;
    private String name;
    private String thumb_url;
    /**
     * Text, so a value like "100" must be parsed with Integer.parseInt, which throws
     * NumberFormatException on empty or non-numeric input.
     */
    private String integral;
    private String limit_integral;
    /**
     * An int not tied to limit_integral here; choosing which credit amount applies is left to the
     * caller.
     */
    private int islimit;
    /**
     * No lower bound is enforced, so a negative value set by a caller is kept as it is.
     */
    private int inventory;
    private String market_price;
    private String rules;
    private String note;
    /**
     * now_time and off_time are strings, so comparing them, for example to count down to off_time,
     * needs parsing first; nothing here does it.
     */
    private String now_time;
    private String off_time;

    public String getGoods_id() {
        return goods_id;
    }

    public void setGoods_id(String goods_id) {
        this.goods_id = goods_id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getThumb_url() {
        return thumb_url;
    }

    public void setThumb_url(String thumb_url) {
        this.thumb_url = thumb_url;
    }

    public String getIntegral() {
        return integral;
    }

    public void setIntegral(String integral) {
        this.integral = integral;
    }

    public String getLimit_integral() {
        return limit_integral;
    }

    public void setLimit_integral(String limit_integral) {
        this.limit_integral = limit_integral;
    }

    public int getIslimit() {
        return islimit;
    }

    public void setIslimit(int islimit) {
        this.islimit = islimit;
    }

    public int getInventory() {
        return inventory;
    }

    public void setInventory(int inventory) {
        this.inventory = inventory;
    }

    public String getMarket_price() {
        return market_price;
    }

    public void setMarket_price(String market_price) {
        this.market_price = market_price;
    }

    public String getRules() {
        return rules;
    }

    public void setRules(String rules) {
        this.rules = rules;
    }

    public String getNote() {
        return note;
    }

    public void setNote(String note) {
        this.note = note;
    }

    public String getNow_time() {
        return now_time;
    }

    public void setNow_time(String now_time) {
        this.now_time = now_time;
    }

    public String getOff_time() {
        return off_time;
    }

    public void setOff_time(String off_time) {
        this.off_time = off_time;
    }
}

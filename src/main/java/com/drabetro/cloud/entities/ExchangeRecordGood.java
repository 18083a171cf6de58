/*
 * Serializable record of one exchange: goods id, thumb and name, an int state, the order time, an
 * islimit flag, and two credit amounts kept as text. Setters store values unchanged and nothing is
 * parsed, so any arithmetic on limit_integral or consume_integral needs the caller to convert the
 * text first.
 */
package com.drabetro.cloud.entities;

import java.io.Serializable;

/**
 * 一条兑换记录。
 */
public class ExchangeRecordGood implements Serializable {

    private static final long serialVersionUID = 1L;
    private String goods_id;
    private String goods_thumb;
    private String goods_name;
    /**
     * No constants for state are declared here, so callers compare it as a raw int.
     */
    private int state;
    /**
     * Kept as text, so sorting by this field compares strings unless the caller parses it.
     */
    private String order_time;
    /**
     * islimit is an int, not a boolean, so tests compare it to a number; it defaults to 0 when
     * never set.
     */
    private int islimit;
    private String limit_integral;
    /**
     * A String like limit_integral; converting it with Integer.parseInt throws
     * NumberFormatException on empty or non-numeric text.
     */
    private String consume_integral;

    public String getGoods_id() {
        return goods_id;
    }

    public void setGoods_id(String goods_id) {
        this.goods_id = goods_id;
    }

    public String getGoods_thumb() {
        return goods_thumb;
    }

    public void setGoods_thumb(String goods_thumb) {
        this.goods_thumb = goods_thumb;
    }

    public String getGoods_name() {
        return goods_name;
    }

    public void setGoods_name(String goods_name) {
        this.goods_name = goods_name;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    public String getOrder_time() {
        return order_time;
    }

    public void setOrder_time(String order_time) {
        this.order_time = order_time;
    }

    public int getIslimit() {
        return islimit;
    }

    public void setIslimit(int islimit) {
        this.islimit = islimit;
    }

    public String getLimit_integral() {
        return limit_integral;
    }

    public void setLimit_integral(String limit_integral) {
        this.limit_integral = limit_integral;
    }

    public String getConsume_integral() {
        return consume_integral;
    }

    public void setConsume_integral(String consume_integral) {
        this.consume_integral = consume_integral;
    }
}

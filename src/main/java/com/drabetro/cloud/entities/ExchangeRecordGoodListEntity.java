/*
 * Serializable page holding a list of ExchangeRecordGood and an int total. The two are set
 * separately and never checked against each other.
 */
package com.drabetro.cloud.entities;

import java.io.Serializable;
import java.util.List;

/**
 * 一页兑换记录，新的在前；total 为全部条数。
 */
public class ExchangeRecordGoodListEntity implements Serializable {

    private static final long serialVersionUID = 1L;
    /**
     * Null until setList is called; its size can be smaller than total.
     */
    private List<ExchangeRecordGood> list;
    private int total;

    public List<ExchangeRecordGood> getList() {
        return list;
    }

    public void setList(List<ExchangeRecordGood> list) {
        this.list = list;
    }

    public int getTotal() {
        return total;
    }

    public void setTotal(int total) {
        this.total = total;
    }
}

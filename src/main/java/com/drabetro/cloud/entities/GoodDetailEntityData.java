/*
 * Serializable holder combining a Good, an IntegarlSetting, a ShareEntity and an int credits. Each
 * is set on its own, so any of them may be left null or 0.
 */
package com.drabetro.cloud.entities;

import java.io.Serializable;

/**
 * 商品详情，或（getMemberCredits）会员的积分。
 */
public class GoodDetailEntityData implements Serializable {

    private static final long serialVersionUID = 1L;
    private Good goods_detail;
    private IntegarlSetting setting;
    private ShareEntity share;
    /**
     * The only primitive field, so it reads 0, not null, when never set.
     */
    private int credits;

    public Good getGoods_detail() {
        return goods_detail;
    }

    public void setGoods_detail(Good goods_detail) {
        this.goods_detail = goods_detail;
    }

    public IntegarlSetting getSetting() {
        return setting;
    }

    public void setSetting(IntegarlSetting setting) {
        this.setting = setting;
    }

    public ShareEntity getShare() {
        return share;
    }

    public void setShare(ShareEntity share) {
        this.share = share;
    }

    public int getCredits() {
        return credits;
    }

    public void setCredits(int credits) {
        this.credits = credits;
    }
}

/*
 * Groups a ShareEntity, a list of IntegarlViewPagerItem in adv, an int integral, a list of Good in
 * limit, a list of ModuleLoopEntity (each with its own Good list) and an IntegarlSetting. Setters
 * store references as given, so lists are shared with the caller and may be null. Unlike the other
 * entities here, it does not implement Serializable.
 */
package com.drabetro.cloud.entities;

import java.util.List;

/**
 * 积分商城实体
 * 
 */
public class IntegarlMallIndexEntity {

    /**
     * 分享
     * */
    private ShareEntity share;

    public ShareEntity getShare() {
        return share;
    }

    public void setShare(ShareEntity share) {
        this.share = share;
    }

    /**
     * 广告
     */
    private List<IntegarlViewPagerItem> adv;

    public List<IntegarlViewPagerItem> getAdv() {
        return adv;
    }

    public void setAdv(List<IntegarlViewPagerItem> adv) {
        this.adv = adv;
    }

    /**
     * 积分值
     */
    private int integral;

    public int getIntegral() {
        return integral;
    }

    /**
     * Stored as given; integral starts at 0, so an unset value cannot be told apart from a zero
     * value.
     */
    public void setIntegral(int integral) {
        this.integral = integral;
    }

    /**
     * 最快兑换值
     */
    private List<Good> limit;

    /**
     * Returns the list itself, not a copy, so changes made by the caller alter this entity's data.
     */
    public List<Good> getLimit() {
        return limit;
    }

    public void setLimit(List<Good> limit) {
        this.limit = limit;
    }

    /**
     * module_loop
     */
    private List<ModuleLoopEntity> module_loop;

    public List<ModuleLoopEntity> getModule_loop() {
        return module_loop;
    }

    public void setModule_loop(List<ModuleLoopEntity> module_loop) {
        this.module_loop = module_loop;
    }

    /**
     * integarlSetting
     */
    private IntegarlSetting setting;

    public IntegarlSetting getSetting() {
        return setting;
    }

    public void setSetting(IntegarlSetting setting) {
        this.setting = setting;
    }

}

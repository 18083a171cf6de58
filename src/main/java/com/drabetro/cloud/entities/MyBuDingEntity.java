/*
 * Holds two int totals and a list of RuleEntity. Both ints default to 0, so a missing value reads
 * as zero, and rule is null until set.
 */
package com.drabetro.cloud.entities;

import java.io.Serializable;
import java.util.List;

/**
 * 我的积分：总数、今日签到所得和积分规则。
 */
public class MyBuDingEntity implements Serializable {

    private static final long serialVersionUID = 1L;
    private int integral;
    private int count;
    private List<RuleEntity> rule;

    public int getIntegral() {
        return integral;
    }

    public void setIntegral(int integral) {
        this.integral = integral;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public List<RuleEntity> getRule() {
        return rule;
    }

    public void setRule(List<RuleEntity> rule) {
        this.rule = rule;
    }
}

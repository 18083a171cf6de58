/*
 * Holds a rule's name and points as two Strings; count is text, so adding points needs a parse
 * first.
 */
package com.drabetro.cloud.entities;

import java.io.Serializable;

/**
 * 一条积分规则：名称和所得积分（文本）。
 */
public class RuleEntity implements Serializable {

    private static final long serialVersionUID = 1L;
    private String name;
    private String count;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getCount() {
        return count;
    }

    public void setCount(String count) {
        this.count = count;
    }
}

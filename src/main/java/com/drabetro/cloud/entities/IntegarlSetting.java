/*
 * Keeps four texts as String fields with plain accessors. Every field is null until set, and
 * nothing here checks or trims the values.
 */
package com.drabetro.cloud.entities;

import java.io.Serializable;

/**
 * 积分商城设置：名称、积分单位、兑换提示和分享描述。
 */
public class IntegarlSetting implements Serializable {

    private static final long serialVersionUID = 1L;
    private String name;
    /**
     * credit is a String, not a number, so code that needs it as a number must parse it.
     */
    private String credit;
    private String statement;
    private String description;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getCredit() {
        return credit;
    }

    public void setCredit(String credit) {
        this.credit = credit;
    }

    public String getStatement() {
        return statement;
    }

    public void setStatement(String statement) {
        this.statement = statement;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }
}

/*
 * Pairs an article's detail with its account; the two are set separately and either may be null.
 */
package com.drabetro.cloud.entities;

import java.io.Serializable;

/**
 * An account's article with the account.
 */
public class PlatformNewsEntity implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * Named content but holds the whole detail object, whose own content field is the HTML.
     */
    private PlatformNewsDetailEntity content;
    private PlatformDetailEntity account;

    public PlatformNewsDetailEntity getContent() {
        return content;
    }

    public void setContent(PlatformNewsDetailEntity content) {
        this.content = content;
    }

    public PlatformDetailEntity getAccount() {
        return account;
    }

    public void setAccount(PlatformDetailEntity account) {
        this.account = account;
    }
}

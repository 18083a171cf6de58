/*
 * Assembles an account's home from four parts, each set on its own and each null until then.
 */
package com.drabetro.cloud.entities;

import java.io.Serializable;
import java.util.List;

/**
 * An account's home: the account, its services, its article categories and its first articles.
 */
public class PlatformMainEntity implements Serializable {

    private static final long serialVersionUID = 1L;

    private PlatformDetailEntity account;
    /**
     * A wrapper whose list holds the services, so reaching them takes getService().getList().
     */
    private PlatformServiceEntity service;
    /**
     * Categories keep the order of the list that was set; nothing here sorts them.
     */
    private List<PlatformCategoryEntity> category;
    /**
     * Reuses PlatformEntity.ListData, so the first articles come with their total in the same
     * shape as the feed page.
     */
    private PlatformEntity.ListData content;

    public PlatformDetailEntity getAccount() {
        return account;
    }

    public void setAccount(PlatformDetailEntity account) {
        this.account = account;
    }

    public PlatformServiceEntity getService() {
        return service;
    }

    public void setService(PlatformServiceEntity service) {
        this.service = service;
    }

    public List<PlatformCategoryEntity> getCategory() {
        return category;
    }

    public void setCategory(List<PlatformCategoryEntity> category) {
        this.category = category;
    }

    public PlatformEntity.ListData getContent() {
        return content;
    }

    public void setContent(PlatformEntity.ListData content) {
        this.content = content;
    }
}

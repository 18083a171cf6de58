/*
 * Names one article category; the id and the name are independent Strings with no checks.
 */
package com.drabetro.cloud.entities;

import java.io.Serializable;

/**
 * An article category of an account.
 */
public class PlatformCategoryEntity implements Serializable {

    private static final long serialVersionUID = 1L;

    private String category_id;
    private String name;

    public PlatformCategoryEntity() {
    }

    /**
     * Sets only the name and leaves category_id null, so such an instance labels a category that
     * has no id.
     */
    public PlatformCategoryEntity(String name) {
        this.name = name;
    }

    public String getCategory_id() {
        return category_id;
    }

    public void setCategory_id(String category_id) {
        this.category_id = category_id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}

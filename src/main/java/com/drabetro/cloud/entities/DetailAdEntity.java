/*
 * Serializable wrapper holding one NewItem under the field name list, even though that field is a
 * single object and not a collection.
 */
package com.drabetro.cloud.entities;

import java.io.Serializable;

/**
 * The ad shown under a detail page: one list item.
 */
public class DetailAdEntity implements Serializable {

    private static final long serialVersionUID = 1L;
    private NewItem list;

    public NewItem getList() {
        return list;
    }

    public void setList(NewItem list) {
        this.list = list;
    }
}

/*
 * Wraps the recommended items as one list, returned as the stored reference and null until setList
 * runs.
 */
package com.drabetro.cloud.entities;

import java.io.Serializable;
import java.util.List;

/**
 * The contents recommended under a detail page.
 */
public class RecommendNewsItemEntity implements Serializable {

    private static final long serialVersionUID = 1L;
    private List<NewItem> list;

    public List<NewItem> getList() {
        return list;
    }

    public void setList(List<NewItem> list) {
        this.list = list;
    }
}

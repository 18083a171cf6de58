/*
 * Builds one entry of the more grid in a single constructor call; with no setters, its values stay
 * as constructed.
 */
package com.drabetro.cloud.entities;

/**
 * An entry of the detail page's "more" grid: label, icon drawable and action number.
 */
public class PopArticleItemEntity {

    private String name;
    private int id;
    /**
     * The action number is stored as passed, with no range check.
     */
    private int index_position;

    public PopArticleItemEntity(String name, int id, int index_position) {
        this.name = name;
        this.id = id;
        this.index_position = index_position;
    }

    public String getName() {
        return name;
    }

    /** The icon drawable. */
    public int getId() {
        return id;
    }

    public int getIndex_position() {
        return index_position;
    }
}

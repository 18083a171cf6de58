/*
 * Adds a position and a list of news items to the result fields inherited from BaseResultEntity.
 */
package com.drabetro.cloud.entities;

import java.io.Serializable;
import java.util.List;

public class NewsItemEntity extends BaseResultEntity {

    private static final long serialVersionUID = 1L;
    /**
     * Reads 0 until setPosition runs; nothing here checks it against the size of lists.
     */
    private int position;
    private List<NewItem> lists;

    public NewsItemEntity() {
    }

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public List<NewItem> getLists() {
        return lists;
    }

    public void setLists(List<NewItem> lists) {
        this.lists = lists;
    }
}

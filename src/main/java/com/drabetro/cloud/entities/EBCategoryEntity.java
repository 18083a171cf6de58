/*
 * Plain message with four public fields, all set by one constructor; only entity has a getter, and
 * the rest are read directly as fields.
 */
package com.drabetro.cloud.entities;

import java.util.List;

/**
 * A change of the subscribed channels: Type 0 adds entity, 1 removes it, 2 replaces the list
 * with lists (entity's position selected), 3 goes to position.
 */
public class EBCategoryEntity {
    public int Type;
    public int position;
    public List<MenuChildEntity> lists;
    public MenuChildEntity entity;

    /**
     * Takes all four values every time, so a caller that has no use for one of them must pass null
     * or 0 for it.
     */
    public EBCategoryEntity(int Type, int position, List<MenuChildEntity> lists, MenuChildEntity entity) {
        this.Type = Type;
        this.position = position;
        this.lists = lists;
        this.entity = entity;
    }

    public MenuChildEntity getEntity() {
        return entity;
    }
}

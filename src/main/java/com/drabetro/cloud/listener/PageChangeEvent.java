/*
 * Event object carrying only the integer id of a page change.
 */
package com.drabetro.cloud.listener;

public class PageChangeEvent {

    public int id;

    public PageChangeEvent(int id) {
        this.id = id;
    }
}

/*
 * Item count and per-index text that WheelView reads while drawing and dragging.
 */
package com.drabetro.cloud.utils.wheelview.adapter;

/**
 * The items of a WheelView.
 */
public interface WheelViewAdapter {

    int getItemsCount();

    CharSequence getItemText(int index);
}

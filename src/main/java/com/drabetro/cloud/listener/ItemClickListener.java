/*
 * Callback for a tap, giving the view's id and the item's position.
 */
package com.drabetro.cloud.listener;

/**
 * A tap on item position of the grid or list viewId.
 */
public interface ItemClickListener {
    void onItemClick(int viewId, int position);
}

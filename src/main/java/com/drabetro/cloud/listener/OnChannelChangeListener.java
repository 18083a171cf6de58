/*
 * Callback from the channel grid with the removed channel's entity, or whether edit mode is
 * wanted.
 */
package com.drabetro.cloud.listener;

import com.drabetro.cloud.entities.MenuChildEntity;

/**
 * Hears the channel grid: a channel taken out, and a request to enter edit mode.
 */
public interface OnChannelChangeListener {
    void onChannelRemoved(MenuChildEntity entity);

    void onEditRequested(boolean edit);
}

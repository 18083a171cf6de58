/*
 * Callback given the selected menu entity and its position.
 */
package com.drabetro.cloud.listener;

import com.drabetro.cloud.entities.MenuEntity;

public interface MenuClickListener {
    void onMenuSelected(MenuEntity rowsEntity, int position);
}

/*
 * Callback for picking a menu child entry and toggling its display.
 */
package com.drabetro.cloud.listener;

import com.drabetro.cloud.entities.MenuChildEntity;

public interface MenuChildListener {


    public void onChildSelected(MenuChildEntity menuChildEntity);

    public void onToggle(boolean show);
}

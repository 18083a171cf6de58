/*
 * Callback for deleting a service item and toggling delete mode.
 */
package com.drabetro.cloud.listener;

import com.drabetro.cloud.entities.ServiceItemEntity;

public interface ServiceItemListener {

    public void onItemDeleted(ServiceItemEntity item);

    public void onDeleteModeChanged(boolean show);
}

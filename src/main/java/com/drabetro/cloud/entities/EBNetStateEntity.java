/*
 * Holds one public boolean set by the constructor and still writable afterwards.
 */
package com.drabetro.cloud.entities;

/**
 * The network came up or went down, posted on EventBus.
 */
public class EBNetStateEntity {

    public boolean isConnected;

    public EBNetStateEntity(boolean isConnected) {
        this.isConnected = isConnected;
    }
}

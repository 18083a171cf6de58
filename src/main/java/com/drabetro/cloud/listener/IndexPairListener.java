/*
 * Callback told the old and new position when an index changes.
 */
package com.drabetro.cloud.listener;

public interface IndexPairListener {

    void onIndexChanged(int oldPosition, int newPosition);
}

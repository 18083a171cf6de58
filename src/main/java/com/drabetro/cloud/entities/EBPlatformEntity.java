/*
 * Pairs an action string with a row position, both public and set by the constructor; the action
 * is stored exactly as passed, with no check against the two expected strings.
 */
package com.drabetro.cloud.entities;

/**
 * Posted on EventBus when a row of the account list is (un)subscribed: action "sunbscribe" or
 * "unsubscribe", position the row.
 */
public class EBPlatformEntity {

    public String action;
    public int position;

    public EBPlatformEntity(String action, int position) {
        this.action = action;
        this.position = position;
    }
}

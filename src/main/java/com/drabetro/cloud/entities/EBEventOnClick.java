/*
 * Has no constructor or methods; both public booleans start false and must be assigned after
 * creation.
 */
package com.drabetro.cloud.entities;

/**
 * Posted when a stream page's player goes full screen (isVisiAvStream false) or back
 * (isVisiAvStream true); the hosts hide or show their bars.
 */
public class EBEventOnClick {
    public boolean isAvStream;
    public boolean isVisiAvStream;
}

/*
 * Two public fields set by the constructor. A false isSuccess still carries whatever mobile was
 * given.
 */
package com.drabetro.cloud.entities;

/**
 * Posted on EventBus when a mobile number was bound from the consult screens.
 */
public class BoundMobileEntity {

    public boolean isSuccess;
    public String mobile;

    public BoundMobileEntity(boolean isSuccess, String mobile) {
        this.isSuccess = isSuccess;
        this.mobile = mobile;
    }
}

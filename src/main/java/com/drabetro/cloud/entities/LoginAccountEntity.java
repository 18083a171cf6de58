/*
 * Holds two public fields set by the constructor. They are not final, so any receiver can still
 * change them after the event is posted.
 */
package com.drabetro.cloud.entities;

import com.drabetro.cloud.listener.LoginType;

/**
 * The result of a login, posted on EventBus to the screens that asked for it (by loginType).
 */
public class LoginAccountEntity {

    public LoginType loginType;
    public boolean isSuccess;

    public LoginAccountEntity(LoginType loginType, boolean isSuccess) {
        this.loginType = loginType;
        this.isSuccess = isSuccess;
    }
}

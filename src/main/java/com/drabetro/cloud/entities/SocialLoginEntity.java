/*
 * Holds the result of a social login: the bind flag and the AccountEntity info that goes with it.
 * bind starts false until setBind is called.
 */
package com.drabetro.cloud.entities;

import java.io.Serializable;

public class SocialLoginEntity implements Serializable {

    private static final long serialVersionUID = 1L;
    private boolean bind;
    private AccountEntity info;

    /** True when the third-party account is bound to an account here (it has a password). */
    public boolean isBind() {
        return bind;
    }

    public void setBind(boolean bind) {
        this.bind = bind;
    }

    public AccountEntity getInfo() {
        return info;
    }

    public void setInfo(AccountEntity info) {
        this.info = info;
    }
}

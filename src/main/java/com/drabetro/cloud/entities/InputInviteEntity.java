/*
 * Holds the outcome flag and texts of one invite request as plain fields. state defaults to false,
 * so an object with nothing set reads as a failure.
 */
package com.drabetro.cloud.entities;

import java.io.Serializable;

/**
 * Answer of the invite check and of a code submission. On a refused check, error carries the
 * inviter's name; membername is the inviter whose code was accepted.
 */
public class InputInviteEntity implements Serializable {

    private static final long serialVersionUID = 1L;
    /**
     * Check state before reading error or membername, because the outcome decides which of them
     * carries the inviter's name.
     */
    private boolean state;
    private String error;
    private String message;
    private String membername;
    private String data;

    public boolean isState() {
        return state;
    }

    public void setState(boolean state) {
        this.state = state;
    }

    public String getError() {
        return error;
    }

    public void setError(String error) {
        this.error = error;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getMembername() {
        return membername;
    }

    public void setMembername(String membername) {
        this.membername = membername;
    }

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }
}

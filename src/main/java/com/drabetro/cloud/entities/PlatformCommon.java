/*
 * Keeps the reply as text, so the changed test is a String comparison, and data is null when never
 * set.
 */
package com.drabetro.cloud.entities;

import java.io.Serializable;

/**
 * The answer of a platform action; data "1" when it changed something.
 */
public class PlatformCommon implements Serializable {

    private static final long serialVersionUID = 1L;

    private String data;

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }
}

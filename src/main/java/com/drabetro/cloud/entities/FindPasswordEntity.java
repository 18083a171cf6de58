/*
 * Serializable holder of a single string type. Nothing restricts it to the two values its getter's
 * comment names, so any string set here is kept.
 */
package com.drabetro.cloud.entities;

import java.io.Serializable;

public class FindPasswordEntity implements Serializable {

    private static final long serialVersionUID = 1L;
    private String type;

    /** Where the code went: "email" or "mobile". */
    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }
}

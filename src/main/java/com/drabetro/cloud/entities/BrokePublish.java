/*
 * Holds two strings from a publish answer, the new content's id and a message. Both are null until
 * set.
 */
package com.drabetro.cloud.entities;

import java.io.Serializable;

/** The answer to a published report or question. */
public class BrokePublish implements Serializable {

    private static final long serialVersionUID = 1L;
    private String contentid;
    private String message;

    public String getContentid() {
        return contentid;
    }

    public void setContentid(String contentid) {
        this.contentid = contentid;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }
}

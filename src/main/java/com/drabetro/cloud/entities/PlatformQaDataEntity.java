/*
 * Fixes an uploaded picture's id and address at construction; there are no setters, and it is not
 * Serializable.
 */
package com.drabetro.cloud.entities;

/**
 * An uploaded picture of a question: its id and address on the server.
 */
public class PlatformQaDataEntity {

    private String id;
    private String url;

    public PlatformQaDataEntity(String id, String url) {
        this.id = id;
        this.url = url;
    }

    public String getId() {
        return id;
    }

    public String getUrl() {
        return url;
    }
}

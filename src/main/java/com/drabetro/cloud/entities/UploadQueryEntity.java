/*
 * A serializable bean carrying an upload's id, status and url, each set and read through plain
 * accessors. Nothing here interprets the status string; callers compare it themselves.
 */
package com.drabetro.cloud.entities;

import java.io.Serializable;

/**
 * The upload server's state of an upload's transcoding (transcode:1).
 */
public class UploadQueryEntity implements Serializable {

    /**
     * Fixed at 1 so that instances serialized earlier still deserialize while the field set stays
     * the same.
     */
    private static final long serialVersionUID = 1L;

    private String id;
    private String status;
    private String url;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}

/*
 * Serializable holder of four strings describing one file. Each is set and read on its own, and
 * none is derived from another, so setting path changes neither url nor id.
 */
package com.drabetro.cloud.entities;

import java.io.Serializable;

/**
 * An uploaded file: its id and address on the server, its local path and its identifier.
 */
public class FileEntity implements Serializable {

    private static final long serialVersionUID = 1L;
    private String id;
    private String url;
    private String path;
    /**
     * Separate from id; both are plain strings, and no format is checked for either.
     */
    private String file_identifier;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getFile_identifier() {
        return file_identifier;
    }

    public void setFile_identifier(String file_identifier) {
        this.file_identifier = file_identifier;
    }
}

/*
 * Holds one pending upload's path, type and index. All three are fixed by the constructor and can
 * only be read back, since there are no setters.
 */
package com.drabetro.cloud.entities;

/**
 * A file waiting to be uploaded: its local path, its type and its place in the selection.
 */
public class UploadFileEntity {

    private String path;
    private String type;
    private int index;

    public UploadFileEntity(String path, String type, int index) {
        this.path = path;
        this.type = type;
        this.index = index;
    }

    public String getPath() {
        return path;
    }

    public String getType() {
        return type;
    }

    public int getIndex() {
        return index;
    }
}

/*
 * A share-sheet cell holding a name, an icon drawable id (uid), a platform name and its order, all
 * fixed at construction.
 */
package com.drabetro.cloud.entities;

/**
 * A cell of the share sheet: a share platform (with its order) or a page setting.
 */
public class User {

    private String username;
    /** The icon drawable. */
    private int uid;
    private String platName;
    /**
     * Boxed, but never null through these constructors, since both pass an int that is autoboxed
     * on assignment.
     */
    private Integer platorder;

    public User(String username, int uid, String platName, int platorder) {
        this.username = username;
        this.uid = uid;
        this.platName = platName;
        this.platorder = platorder;
    }

    /**
     * Short form for a page-setting cell: no platform name and order 0.
     */
    public User(int uid, String username) {
        this(username, uid, null, 0);
    }

    public String getUsername() {
        return username;
    }

    public int getUid() {
        return uid;
    }

    public String getPlatName() {
        return platName;
    }

    public Integer getPlatorder() {
        return platorder;
    }
}

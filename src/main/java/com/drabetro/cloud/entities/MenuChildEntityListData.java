/*
 * Holds one List of MenuChildEntity behind a getter and setter. The list is null until set, and
 * getList returns that same object.
 */
package com.drabetro.cloud.entities;

import java.io.Serializable;
import java.util.List;

/** Menu entries handed to a screen, e.g. the recommended consult searches. */
public class MenuChildEntityListData implements Serializable {

    private static final long serialVersionUID = 1L;
    private List<MenuChildEntity> list;

    public List<MenuChildEntity> getList() {
        return list;
    }

    public void setList(List<MenuChildEntity> list) {
        this.list = list;
    }
}

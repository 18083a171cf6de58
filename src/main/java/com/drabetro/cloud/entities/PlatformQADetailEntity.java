/*
 * Wraps the thread of a question as one list, kept in the order of the list that was set, since
 * nothing here sorts it.
 */
package com.drabetro.cloud.entities;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * A question with its follow-up questions, oldest first.
 */
public class PlatformQADetailEntity implements Serializable {

    private static final long serialVersionUID = 1L;

    private ArrayList<PlatformQAEntity> list;

    public ArrayList<PlatformQAEntity> getList() {
        return list;
    }

    public void setList(ArrayList<PlatformQAEntity> list) {
        this.list = list;
    }
}

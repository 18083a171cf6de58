/*
 * Holds one ArrayList of GovermentMenuEntity for Java serialization. The list field is null until
 * setList runs, and getList returns that same list object rather than a copy.
 */
package com.drabetro.cloud.entities;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * The columns of the government hall.
 */
public class GovermentMenuEntityList implements Serializable {

    private static final long serialVersionUID = 1L;

    private ArrayList<GovermentMenuEntity> list;

    public ArrayList<GovermentMenuEntity> getList() {
        return list;
    }

    public void setList(ArrayList<GovermentMenuEntity> list) {
        this.list = list;
    }
}

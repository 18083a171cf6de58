/*
 * Wraps a single ArrayList of GovermentInteractEntity; the setter keeps the caller's list, so
 * later changes to that list show through getList.
 */
package com.drabetro.cloud.entities;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * The government interactions.
 */
public class GovermentInteractEntityData implements Serializable {

    private static final long serialVersionUID = 1L;

    private ArrayList<GovermentInteractEntity> list;

    public ArrayList<GovermentInteractEntity> getList() {
        return list;
    }

    public void setList(ArrayList<GovermentInteractEntity> list) {
        this.list = list;
    }
}

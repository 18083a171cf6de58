/*
 * Holds the list of account types, each a typeid and name pair in the static nested
 * PlatformTypeEntity.
 */
package com.drabetro.cloud.entities;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * The types of platform accounts.
 */
public class PlatformTypeListEntity implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * Returned as the stored ArrayList and null until set, in the order it was given.
     */
    private ArrayList<PlatformTypeEntity> list;

    public ArrayList<PlatformTypeEntity> getList() {
        return list;
    }

    public void setList(ArrayList<PlatformTypeEntity> list) {
        this.list = list;
    }

    public static class PlatformTypeEntity implements Serializable {

        private static final long serialVersionUID = 1L;

        /**
         * The id is a String, so matching a type means comparing text, not numbers.
         */
        private String typeid;
        private String name;

        public String getTypeid() {
            return typeid;
        }

        public void setTypeid(String typeid) {
            this.typeid = typeid;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }
    }
}

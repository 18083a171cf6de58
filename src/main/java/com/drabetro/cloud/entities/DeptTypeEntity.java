/*
 * Serializable pair of groupid and name for one department, with the nested DeptTypeList wrapping
 * a list of such pairs.
 */
package com.drabetro.cloud.entities;

import java.io.Serializable;
import java.util.List;

/** A department a question can be put to. */
public class DeptTypeEntity implements Serializable {

    private static final long serialVersionUID = 1L;
    /**
     * Kept as a String, so comparisons must use equals, not ==.
     */
    private String groupid;
    private String name;

    public String getGroupid() {
        return groupid;
    }

    public void setGroupid(String groupid) {
        this.groupid = groupid;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    /**
     * Static nested class, so a list wrapper can be built without any department; its list stays
     * null until setList is called.
     */
    public static class DeptTypeList implements Serializable {

        private static final long serialVersionUID = 1L;
        private List<DeptTypeEntity> list;

        public List<DeptTypeEntity> getList() {
            return list;
        }

        public void setList(List<DeptTypeEntity> list) {
            this.list = list;
        }
    }
}

/*
 * Groups MenuChildEntity entries in two ways: a flat recommend list, and a list of named Indicator
 * groups that each hold their own children list. Both outer lists are null until set.
 */
package com.drabetro.cloud.entities;

import java.io.Serializable;
import java.util.List;

public class IndicatorEntity implements Serializable {

    private static final long serialVersionUID = 1L;
    private List<MenuChildEntity> recommend;
    private List<Indicator> list;

    public List<MenuChildEntity> getRecommend() {
        return recommend;
    }

    public void setRecommend(List<MenuChildEntity> recommend) {
        this.recommend = recommend;
    }

    public List<Indicator> getList() {
        return list;
    }

    public void setList(List<Indicator> list) {
        this.list = list;
    }

    /**
     * Indicator is an inner class, not a static one. Each instance keeps a hidden reference to its
     * IndicatorEntity and needs one to be created. Serializing an Indicator also writes that whole
     * outer object.
     */
    public class Indicator implements Serializable {

        private static final long serialVersionUID = 1L;
        private int id;
        private String name;
        private List<MenuChildEntity> children;

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public List<MenuChildEntity> getChildren() {
            return children;
        }

        public void setChildren(List<MenuChildEntity> children) {
            this.children = children;
        }
    }
}

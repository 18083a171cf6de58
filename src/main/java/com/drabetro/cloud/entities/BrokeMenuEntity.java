/*
 * Holds the report categories as a list of BrokeMenuItem, each with id, name, banner and desc
 * strings. The list is null until set and keeps the order it was given.
 */
package com.drabetro.cloud.entities;

import java.io.Serializable;
import java.util.List;

/** The report categories. */
public class BrokeMenuEntity implements Serializable {

    private static final long serialVersionUID = 1L;
    private List<BrokeMenuItem> list;

    public List<BrokeMenuItem> getList() {
        return list;
    }

    public void setList(List<BrokeMenuItem> list) {
        this.list = list;
    }

    public static class BrokeMenuItem implements Serializable {

        private static final long serialVersionUID = 1L;
        /**
         * id is a string even when numeric, so compare it with equals.
         */
        private String id;
        private String name;
        private String banner;
        /**
         * The getDesc and setDesc pair is what a bean mapper binds to this field.
         */
        private String desc;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getBanner() {
            return banner;
        }

        public void setBanner(String banner) {
            this.banner = banner;
        }

        public String getDesc() {
            return desc;
        }

        public void setDesc(String desc) {
            this.desc = desc;
        }
    }
}

/*
 * Wraps an account's list of services; each ServiceEntity gives a name, a local marker and a from
 * value, all as Strings.
 */
package com.drabetro.cloud.entities;

import java.io.Serializable;
import java.util.List;

/**
 * The services an account offers.
 */
public class PlatformServiceEntity implements Serializable {

    private static final long serialVersionUID = 1L;

    private List<ServiceEntity> list;

    public List<ServiceEntity> getList() {
        return list;
    }

    public void setList(List<ServiceEntity> list) {
        this.list = list;
    }

    /**
     * Static nested, so it stands alone and serializes on its own with its own serialVersionUID;
     * unlike PersonalServiceMoreListEntity it has no icon.
     */
    public static class ServiceEntity implements Serializable {

        private static final long serialVersionUID = 1L;

        private String name;
        /**
         * Text, not a boolean, so tests against it are string comparisons, and it is null when
         * unset.
         */
        private String local;
        private String from;

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getLocal() {
            return local;
        }

        public void setLocal(String local) {
            this.local = local;
        }

        public String getFrom() {
            return from;
        }

        public void setFrom(String from) {
            this.from = from;
        }
    }
}

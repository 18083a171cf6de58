/*
 * Holds two lists, service of nested SeEntity and recommends of ServiceItemEntity. Both start null
 * and are set only through setters, and the class does not extend BaseResultEntity.
 */
package com.drabetro.cloud.entities;

import java.util.List;

public class ServiceListItemEntity {

    private List<SeEntity> service;
    private List<ServiceItemEntity> recommends;

    public List<SeEntity> getService() {
        return service;
    }

    public void setService(List<SeEntity> service) {
        this.service = service;
    }

    public List<ServiceItemEntity> getRecommends() {
        return recommends;
    }

    public void setRecommends(List<ServiceItemEntity> recommends) {
        this.recommends = recommends;
    }

    /**
     * Declares only serialVersionUID, so its instances carry no fields of their own.
     */
    public static class SeEntity implements java.io.Serializable {

        private static final long serialVersionUID = 1L;
    }
}

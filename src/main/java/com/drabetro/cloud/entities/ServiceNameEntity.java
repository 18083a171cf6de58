/*
 * Names a group of services and holds its ServiceListEntity items. The setter stores the caller's
 * list reference as it is, so later changes to that list show through here.
 */
package com.drabetro.cloud.entities;

import java.io.Serializable;
import java.util.List;

/**
 * 一组服务。
 */
public class ServiceNameEntity implements Serializable {

    private static final long serialVersionUID = 1L;
    private String name;
    private List<ServiceListEntity> services;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public List<ServiceListEntity> getServices() {
        return services;
    }

    public void setServices(List<ServiceListEntity> services) {
        this.services = services;
    }
}

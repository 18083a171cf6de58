/*
 * Pairs a group name with its services; both stay null until set, and the list is returned as the
 * stored reference.
 */
package com.drabetro.cloud.entities;

import java.io.Serializable;
import java.util.List;

/**
 * One group of services on the more-services screen.
 */
public class PersonalListEntity implements Serializable {

    private static final long serialVersionUID = 1L;
    private String name;
    /**
     * Each entry carries its own local value deciding how its from is read.
     */
    private List<PersonalServiceMoreListEntity> services;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public List<PersonalServiceMoreListEntity> getServices() {
        return services;
    }

    public void setServices(List<PersonalServiceMoreListEntity> services) {
        this.services = services;
    }
}

/*
 * Bundles two ServiceItemEntity lists, getservice and getremaservice, with two ints, localpos and
 * number, all stored as given without checks or copies.
 */
package com.drabetro.cloud.entities;

import java.util.List;

public class PersonallocaSeviceEntity extends BaseResultEntity {

    private List<ServiceItemEntity> getservice;
    private List<ServiceItemEntity> getremaservice;
    /**
     * No constructor sets localpos or number, so both stay 0 until their setters run.
     */
    private int localpos;
    private int number;

    public int getLocalpos() {
        return localpos;
    }

    public void setLocalpos(int localpos) {
        this.localpos = localpos;
    }

    public int getNumber() {
        return number;
    }

    public void setNumber(int number) {
        this.number = number;
    }

    /**
     * Leaves getremaservice null, so a caller reading getGetremaservice after this constructor
     * must handle null.
     */
    public PersonallocaSeviceEntity(List<ServiceItemEntity> getservice) {
        this.getservice = getservice;
    }

    public List<ServiceItemEntity> getGetremaservice() {
        return getremaservice;
    }

    public void setGetremaservice(List<ServiceItemEntity> getremaservice) {
        this.getremaservice = getremaservice;
    }

    /**
     * Sets both lists at once; the class has no no-argument constructor, so one of these two must
     * be used.
     */
    public PersonallocaSeviceEntity(List<ServiceItemEntity> getservice, List<ServiceItemEntity> getremaservice) {
        this.getservice = getservice;
        this.getremaservice = getremaservice;
    }

    public List<ServiceItemEntity> getGetservice() {
        return getservice;
    }

    public void setGetservice(List<ServiceItemEntity> getservice) {
        this.getservice = getservice;
    }
}

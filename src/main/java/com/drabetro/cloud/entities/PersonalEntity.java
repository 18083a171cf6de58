/*
 * Bundles one personal-channel page, set field by field, with no checks tying the parts together.
 */
package com.drabetro.cloud.entities;

import java.io.Serializable;
import java.util.List;

/**
 * One page of a personal channel: its news (lists), all its services (service, recommend 1 for the
 * ones shown at first), the row of the service bar (servicepos) and the news total.
 */
public class PersonalEntity implements Serializable {

    private static final long serialVersionUID = 1L;
    private List<NewItem> lists;
    /**
     * Nothing here filters this list, so a reader must test each item's recommend value itself.
     */
    private List<ServiceItemEntity> service;
    /**
     * An unset row reads 0, and nothing here checks it against the length of lists or service.
     */
    private int servicepos;
    /**
     * Set independently of lists, so it need not equal lists.size().
     */
    private int total;

    public List<NewItem> getLists() {
        return lists;
    }

    public void setLists(List<NewItem> lists) {
        this.lists = lists;
    }

    public List<ServiceItemEntity> getService() {
        return service;
    }

    public void setService(List<ServiceItemEntity> service) {
        this.service = service;
    }

    public int getServicepos() {
        return servicepos;
    }

    public void setServicepos(int servicepos) {
        this.servicepos = servicepos;
    }

    public int getTotal() {
        return total;
    }

    public void setTotal(int total) {
        this.total = total;
    }
}

/*
 * Wraps a list of RemaServiceEntity objects given at construction; the list is stored by reference
 * and can be replaced through the setter, and no no-argument constructor exists.
 */
package com.drabetro.cloud.entities;

import java.util.List;

public class PersonalSaveRemaEntity extends BaseResultEntity {

    private List<RemaServiceEntity> getremaservice;

    public PersonalSaveRemaEntity(List<RemaServiceEntity> getremaservice) {
        this.getremaservice = getremaservice;
    }

    public List<RemaServiceEntity> getGetremaservice() {
        return getremaservice;
    }

    public void setGetremaservice(List<RemaServiceEntity> getremaservice) {
        this.getremaservice = getremaservice;
    }

    /**
     * Declares nothing beyond serialVersionUID, so each instance carries no data of its own.
     */
    public static class RemaServiceEntity implements java.io.Serializable {

        private static final long serialVersionUID = 1L;
    }
}

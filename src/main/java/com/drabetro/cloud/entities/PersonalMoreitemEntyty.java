/*
 * Wraps the list of service groups for the more-services screen and returns the stored list
 * itself, which is null until setService_type runs.
 */
package com.drabetro.cloud.entities;

import java.io.Serializable;
import java.util.List;

public class PersonalMoreitemEntyty implements Serializable {

    private static final long serialVersionUID = 1L;
    private List<PersonalListEntity> service_type;

    public List<PersonalListEntity> getService_type() {
        return service_type;
    }

    public void setService_type(List<PersonalListEntity> service_type) {
        this.service_type = service_type;
    }
}

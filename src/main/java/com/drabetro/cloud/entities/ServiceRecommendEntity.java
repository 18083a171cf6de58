/*
 * Gathers the two parts of the service page into one serializable object: a list of
 * ServiceTjEntity recommendations and a list of ServiceNameEntity groups.
 */
package com.drabetro.cloud.entities;

import java.io.Serializable;
import java.util.List;

/**
 * 服务页：推荐服务和分组服务。
 */
public class ServiceRecommendEntity implements Serializable {

    private static final long serialVersionUID = 1L;
    private List<ServiceTjEntity> recommends;
    /**
     * The underscore is kept in the field and in getService_type and setService_type, so renaming
     * either one changes the bean property name.
     */
    private List<ServiceNameEntity> service_type;

    public List<ServiceTjEntity> getRecommends() {
        return recommends;
    }

    public void setRecommends(List<ServiceTjEntity> recommends) {
        this.recommends = recommends;
    }

    public List<ServiceNameEntity> getService_type() {
        return service_type;
    }

    public void setService_type(List<ServiceNameEntity> service_type) {
        this.service_type = service_type;
    }
}

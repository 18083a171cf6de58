/*
 * Pairs a String module_name with a list of Good in module_data; IntegarlMallIndexEntity keeps a
 * list of these. Accessors store and return the list itself, which may be null.
 */
package com.drabetro.cloud.entities;

import java.io.Serializable;
import java.util.List;

/**
 * 积分商城实体
 * 
 */
public class ModuleLoopEntity implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
     * module_data
     * */
    private List<Good> module_data;

    public List<Good> getModule_data() {
        return module_data;
    }

    public void setModule_data(List<Good> module_data) {
        this.module_data = module_data;
    }

    /**
     * module_name
     * */
    private String module_name;

    public String getModule_name() {
        return module_name;
    }

    public void setModule_name(String module_name) {
        this.module_name = module_name;
    }
}

/*
 * Holds one recommended service with a name, an icon and a from value that is read according to
 * local. It has the same fields as ServiceListEntity except keywords.
 */
package com.drabetro.cloud.entities;

import java.io.Serializable;

/**
 * 一个推荐服务；local 时 from 是 service_list 的键，否则是网址。
 */
public class ServiceTjEntity implements Serializable {

    private static final long serialVersionUID = 1L;
    private String name;
    private String ico;
    private String from;
    /**
     * This defaults to false when it is never set, so from is then taken as a web address.
     */
    private boolean local;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getIco() {
        return ico;
    }

    public void setIco(String ico) {
        this.ico = ico;
    }

    public String getFrom() {
        return from;
    }

    public void setFrom(String from) {
        this.from = from;
    }

    public boolean isLocal() {
        return local;
    }

    public void setLocal(boolean local) {
        this.local = local;
    }
}

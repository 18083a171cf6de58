/*
 * Holds one service of a group as a plain serializable bean with a name, an icon, keywords and a
 * from value that is read one way or the other depending on local. Every field is null or false
 * until its setter is called. Nothing here checks that from matches local.
 */
package com.drabetro.cloud.entities;

import java.io.Serializable;

/**
 * 分组里的一个服务；local 时 from 是 service_list 的键，否则是网址。
 */
public class ServiceListEntity implements Serializable {

    private static final long serialVersionUID = 1L;
    private String name;
    private String ico;
    private String keywords;
    private String from;
    /**
     * local starts false, so an entity that never had setLocal called has its from read as a web
     * address.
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

    public String getKeywords() {
        return keywords;
    }

    public void setKeywords(String keywords) {
        this.keywords = keywords;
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

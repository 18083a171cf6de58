/*
 * Describes one service by name, icon, source and a local marker, all Strings with no parsing or
 * checks.
 */
package com.drabetro.cloud.entities;

import java.io.Serializable;

/**
 * A service: local "false" means from is a web address; else from is a key of R.xml.service_list.
 */
public class PersonalServiceMoreListEntity implements Serializable {

    private static final long serialVersionUID = 1L;
    private String name;
    private String ico;
    private String from;
    /**
     * Text rather than a boolean, so the test for "false" is a string comparison: null or "False"
     * will not match equals("false").
     */
    private String local;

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

    public String getLocal() {
        return local;
    }

    public void setLocal(String local) {
        this.local = local;
    }
}

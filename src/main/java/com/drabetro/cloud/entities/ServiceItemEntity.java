/*
 * Describes one service of a personal channel, with one field per stored value and a plain getter
 * and setter for each. Nothing links the values, so any combination can be set.
 */
package com.drabetro.cloud.entities;

import com.cmstopcloud.librarys.b.a;
import com.cmstopcloud.librarys.b.f;
import com.cmstopcloud.librarys.b.g;

import java.io.Serializable;

/**
 * A service of a personal channel (table personalservice): flag 2 shown, 3 in the pool; recommend 1
 * can't be removed.
 */
@g(a = "personalservice")
public class ServiceItemEntity implements Serializable {

    private static final long serialVersionUID = 1L;
    @a
    @f(a = false)
    private int id;
    @a
    private String name;
    @a
    private String ico;
    @a
    private String module_name;
    @a
    private String local;
    /**
     * Any value but 1, including the default 0, leaves the service removable.
     */
    @a
    private int recommend;
    /**
     * An int here, while ReadmeNewsItemEntity keeps menu_id as a String, so matching the two needs
     * a conversion.
     */
    @a
    private int menuid;
    /**
     * A plain int with no range check, 0 when unset.
     */
    @a
    private int number;
    /**
     * An unset flag reads 0, which is neither 2 nor 3, so a row never given a flag is neither
     * shown nor in the pool.
     */
    @a
    private int flag;
    /**
     * Same name as PersonalEntity's servicepos but stored per row; nothing here keeps the two
     * equal.
     */
    @a
    private int servicepos;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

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

    public String getModule_name() {
        return module_name;
    }

    public void setModule_name(String module_name) {
        this.module_name = module_name;
    }

    public String getLocal() {
        return local;
    }

    public void setLocal(String local) {
        this.local = local;
    }

    public int getRecommend() {
        return recommend;
    }

    public void setRecommend(int recommend) {
        this.recommend = recommend;
    }

    public int getMenuid() {
        return menuid;
    }

    public void setMenuid(int menuid) {
        this.menuid = menuid;
    }

    public int getNumber() {
        return number;
    }

    public void setNumber(int number) {
        this.number = number;
    }

    public int getFlag() {
        return flag;
    }

    public void setFlag(int flag) {
        this.flag = flag;
    }

    public int getServicepos() {
        return servicepos;
    }

    public void setServicepos(int servicepos) {
        this.servicepos = servicepos;
    }
}

/*
 * Groups a list of PersonalNewsList, one Personalside and one ServiceEntity. All three start null
 * and are filled only through setters, since only the implicit no-argument constructor exists.
 * Unlike most entities here, it does not extend BaseResultEntity.
 */
package com.drabetro.cloud.entities;

import java.util.List;

public class PersonitemtEntity {
    private List<PersonalNewsList> lists;

    private Personalside slides;
    private ServiceEntity service;

    public List<PersonalNewsList> getLists() {
        return lists;
    }

    public void setLists(List<PersonalNewsList> lists) {
        this.lists = lists;
    }


    public Personalside getSlides() {
        return slides;
    }

    public void setSlides(Personalside slides) {
        this.slides = slides;
    }

    public ServiceEntity getService() {
        return service;
    }

    public void setService(ServiceEntity service) {
        this.service = service;
    }

    /**
     * Each of the three nested classes declares only serialVersionUID and no data fields.
     */
    public static class PersonalNewsList implements java.io.Serializable {

        private static final long serialVersionUID = 1L;
    }

    public static class Personalside implements java.io.Serializable {

        private static final long serialVersionUID = 1L;
    }

    public static class ServiceEntity implements java.io.Serializable {

        private static final long serialVersionUID = 1L;
    }
}

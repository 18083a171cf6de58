/*
 * Nests the cities in two levels: named groups, each holding cities that carry a name and a
 * weatherid string. Both lists are null until set and keep the order given.
 */
package com.drabetro.cloud.entities;

import java.io.Serializable;
import java.util.List;

/**
 * 天气城市，按拼音首字母分组。
 */
public class CityEntity implements Serializable {

    private static final long serialVersionUID = 1L;
    private List<CityGroup> list;

    public List<CityGroup> getList() {
        return list;
    }

    public void setList(List<CityGroup> list) {
        this.list = list;
    }

    public static class CityGroup implements Serializable {

        private static final long serialVersionUID = 1L;
        private String name;
        /**
         * citys keeps its spelling, since getCitys and setCitys decide the bound key.
         */
        private List<City> citys;

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public List<City> getCitys() {
            return citys;
        }

        public void setCitys(List<City> citys) {
            this.citys = citys;
        }

        public static class City implements Serializable {

            private static final long serialVersionUID = 1L;
            private String name;
            /**
             * weatherid is kept as text, so leading zeros or letters survive unchanged.
             */
            private String weatherid;

            public String getName() {
                return name;
            }

            public void setName(String name) {
                this.name = name;
            }

            public String getWeatherid() {
                return weatherid;
            }

            public void setWeatherid(String weatherid) {
                this.weatherid = weatherid;
            }
        }
    }
}

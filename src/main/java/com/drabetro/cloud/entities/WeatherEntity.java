/*
 * A serializable wrapper around one Weather, which carries a city's forecast as flat string fields
 * suffixed 1 to 3 instead of as a list, so the suffix picks the day. Every value, temperatures and
 * pm25 included, stays the raw string as set; callers parse it and cope with null themselves.
 */
package com.drabetro.cloud.entities;

import java.io.Serializable;

/**
 * 一个城市的天气：今天（1）和之后两天（2、3）。
 */
public class WeatherEntity implements Serializable {

    private static final long serialVersionUID = 1L;
    /**
     * Null until setWeather is called, and getWeather does not guard against that.
     */
    private Weather weather;

    public Weather getWeather() {
        return weather;
    }

    public void setWeather(Weather weather) {
        this.weather = weather;
    }

    /**
     * Static nested, so it needs no outer instance. It must implement Serializable itself, because
     * serializing WeatherEntity also writes this field; otherwise writing would fail with
     * NotSerializableException.
     */
    public static class Weather implements Serializable {

        /**
         * A separate version from the outer class's, because each serializable class is versioned
         * on its own.
         */
        private static final long serialVersionUID = 1L;
        private String city;
        /**
         * Two date strings kept exactly as given, with no parsing or format check.
         */
        private String date;
        private String date_nl;
        private String pm25;
        /**
         * Day 1 group: week, temp, weather, wind and code sit side by side. A field added for one
         * day must be added for the other two as well, or the three groups stop lining up.
         */
        private String week1;
        private String temp1;
        private String weather1;
        private String wind1;
        /**
         * A plain string like every other field here; it is never converted to a number.
         */
        private String code1;
        /**
         * Day 2 group, the same five fields as day 1.
         */
        private String week2;
        private String temp2;
        private String weather2;
        private String wind2;
        private String code2;
        /**
         * Day 3 group, the same five fields as day 1.
         */
        private String week3;
        private String temp3;
        private String weather3;
        private String wind3;
        private String code3;

        public String getCity() {
            return city;
        }

        public void setCity(String city) {
            this.city = city;
        }

        public String getDate() {
            return date;
        }

        public void setDate(String date) {
            this.date = date;
        }

        /**
         * The accessor names keep the underscore, so the bean property name is date_nl, matching
         * the field; renaming them would change the property name.
         */
        public String getDate_nl() {
            return date_nl;
        }

        public void setDate_nl(String date_nl) {
            this.date_nl = date_nl;
        }

        public String getPm25() {
            return pm25;
        }

        public void setPm25(String pm25) {
            this.pm25 = pm25;
        }

        public String getWeek1() {
            return week1;
        }

        public void setWeek1(String week1) {
            this.week1 = week1;
        }

        public String getTemp1() {
            return temp1;
        }

        public void setTemp1(String temp1) {
            this.temp1 = temp1;
        }

        public String getWeather1() {
            return weather1;
        }

        public void setWeather1(String weather1) {
            this.weather1 = weather1;
        }

        public String getWind1() {
            return wind1;
        }

        public void setWind1(String wind1) {
            this.wind1 = wind1;
        }

        public String getCode1() {
            return code1;
        }

        public void setCode1(String code1) {
            this.code1 = code1;
        }

        public String getWeek2() {
            return week2;
        }

        public void setWeek2(String week2) {
            this.week2 = week2;
        }

        public String getTemp2() {
            return temp2;
        }

        public void setTemp2(String temp2) {
            this.temp2 = temp2;
        }

        public String getWeather2() {
            return weather2;
        }

        public void setWeather2(String weather2) {
            this.weather2 = weather2;
        }

        public String getWind2() {
            return wind2;
        }

        public void setWind2(String wind2) {
            this.wind2 = wind2;
        }

        public String getCode2() {
            return code2;
        }

        public void setCode2(String code2) {
            this.code2 = code2;
        }

        public String getWeek3() {
            return week3;
        }

        public void setWeek3(String week3) {
            this.week3 = week3;
        }

        public String getTemp3() {
            return temp3;
        }

        public void setTemp3(String temp3) {
            this.temp3 = temp3;
        }

        public String getWeather3() {
            return weather3;
        }

        public void setWeather3(String weather3) {
            this.weather3 = weather3;
        }

        public String getWind3() {
            return wind3;
        }

        public void setWind3(String wind3) {
            this.wind3 = wind3;
        }

        public String getCode3() {
            return code3;
        }

        public void setCode3(String code3) {
            this.code3 = code3;
        }
    }
}

/*
 * Nests one Detail inside the outer holder, so reading the body takes getDetail().getDetail(). If
 * the outer detail was never set, that inner call throws NullPointerException.
 */
package com.drabetro.cloud.entities;

import java.io.Serializable;

/**
 * 积分商城广告详情：标题和 HTML 正文。
 */
public class IntegarlAdvDetailEntityData implements Serializable {

    private static final long serialVersionUID = 1L;
    private Detail detail;

    public Detail getDetail() {
        return detail;
    }

    public void setDetail(Detail detail) {
        this.detail = detail;
    }

    /**
     * Detail is static, so it can be created and serialized without an outer instance.
     */
    public static class Detail implements Serializable {

        private static final long serialVersionUID = 1L;
        private String name;
        private String detail;

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getDetail() {
            return detail;
        }

        public void setDetail(String detail) {
            this.detail = detail;
        }
    }
}

/*
 * Holds one ad slide as two String fields, an id and an image address. The snake_case field names
 * carry over into the getters and setters.
 */
package com.drabetro.cloud.entities;

import java.io.Serializable;

/**
 * 积分商城首页广告。
 */
public class IntegarlViewPagerItem implements Serializable {

    private static final long serialVersionUID = 1L;
    private String flash_id;
    private String thumb_url;

    public String getFlash_id() {
        return flash_id;
    }

    public void setFlash_id(String flash_id) {
        this.flash_id = flash_id;
    }

    public String getThumb_url() {
        return thumb_url;
    }

    public void setThumb_url(String thumb_url) {
        this.thumb_url = thumb_url;
    }
}

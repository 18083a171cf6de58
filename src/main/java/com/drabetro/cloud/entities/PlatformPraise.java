/*
 * Records one praised article by its content id; it is not Serializable and has no setters, so
 * contentid comes only from the one-argument constructor and is null after the empty one.
 */
package com.drabetro.cloud.entities;

import com.cmstopcloud.librarys.b.a;
import com.cmstopcloud.librarys.b.f;
import com.cmstopcloud.librarys.b.g;

/**
 * An account's article praised on this device.
 */
@g(a = "platformpraise")
public class PlatformPraise {

    @a
    @f(a = false)
    private int newsid;

    @a
    private String contentid;

    public PlatformPraise() {
    }

    public PlatformPraise(String contentid) {
        this.contentid = contentid;
    }

    public String getContentid() {
        return contentid;
    }
}

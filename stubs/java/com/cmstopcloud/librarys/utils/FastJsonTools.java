// Stand-in for the vendor library's JSON helper (the real library can't be had here): fastjson.
package com.cmstopcloud.librarys.utils;

import android.util.Log;

import com.alibaba.fastjson.JSON;

public class FastJsonTools {

    /** Parses json into a cls, or returns null when json is empty or not valid. */
    public static <T> T createJsonBean(String json, Class<T> cls) {
        if (StringUtils.isEmpty(json)) {
            return null;
        }
        try {
            return JSON.parseObject(json, cls);
        } catch (Exception e) {
            Log.w("FastJsonTools", "cannot parse " + cls.getSimpleName(), e);
            return null;
        }
    }

    /** The JSON text of object. */
    public static String createJsonString(Object object) {
        return JSON.toJSONString(object);
    }
}

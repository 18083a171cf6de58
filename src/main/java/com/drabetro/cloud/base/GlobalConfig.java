/*
 * Non-final statics: these defaults hold until the start configuration assigns new addresses, so
 * read them when used, not once.
 */
package com.drabetro.cloud.base;

/**
 * Addresses that the start configuration sets when the app enters home.
 */
public class GlobalConfig {
    public static String URL_CDN_DETAIL = "http://m.api.portal.example/v2/";
    public static String URL_TJ = "http://tj.portal.example/tj.gif";
    public static String COMMON_URL = "http://m.api.portal.example/wap";
}

package com.drabetro.cloud.utils;

import java.util.regex.Pattern;

/**
 * Addresses a web page may go to besides plain web urls.
 */
public class UrlPatterns {

    /** http(s) or file addresses, and local or intranet hosts that Patterns.WEB_URL misses. */
    public static final Pattern linkPattern = Pattern.compile("^(https?|file)://[^\\s]+$", Pattern.CASE_INSENSITIVE);

    /** The same addresses, as the platform article screen names them. */
    public static final Pattern URL_PATTERN = linkPattern;
}

/*
 * Hashes the UTF-8 bytes of a string and writes each digest byte as two hex digits, giving 40
 * characters.
 */
package com.drabetro.cloud.utils;

import java.security.MessageDigest;

/**
 * SHA-1 as lowercase hex.
 */
public class Sha1Utils {

    public static String sha1(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("SHA-1").digest(text.getBytes("UTF-8"));
            StringBuilder hex = new StringBuilder();
            for (byte b : digest) {
                hex.append(String.format("%02x", b & 0xff));
            }
            return hex.toString();
        } catch (Exception e) {
            // Any failure, a null text included, comes out as an unchecked IllegalStateException.
            throw new IllegalStateException(e);
        }
    }
}

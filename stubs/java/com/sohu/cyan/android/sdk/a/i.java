// Stand-in for the Cyan comment SDK's string helper (the real SDK can't be had here).
package com.sohu.cyan.android.sdk.a;

/** Text checks. */
public class i {

    /** True when s is null, empty or only blanks. */
    public static boolean b(String s) {
        return s == null || s.trim().length() == 0;
    }
}

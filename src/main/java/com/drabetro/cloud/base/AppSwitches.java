package com.drabetro.cloud.base;

/**
 * Build switches of the start screens.
 */
public class AppSwitches {
    /** The intro slides end with an enter button rather than a tap on the last slide. */
    public static final boolean USE_ENTER_BUTTON = true;
}

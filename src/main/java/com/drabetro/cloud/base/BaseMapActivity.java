package com.drabetro.cloud.base;

/**
 * Base of the screens that show a map (the map view follows the screen's pause, resume and
 * destroy); otherwise a BaseActivity.
 */
public abstract class BaseMapActivity extends BaseActivity {
}

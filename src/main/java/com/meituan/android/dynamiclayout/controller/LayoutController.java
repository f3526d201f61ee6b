package com.meituan.android.dynamiclayout.controller;

/**
 * Controller of a laid-out template. It keeps no clock of its own: getCurrentTimeMillis answers
 * -1, and count-downs then use the device's clock.
 */
public class LayoutController {

    public long getCurrentTimeMillis() {
        return -1;
    }
}

/*
 * Holds a screenshot URL and page string, both null until assigned.
 */
package com.meituan.android.screenshot.model;

import android.support.annotation.Keep;

@Keep
public class ScreenShotModel {

    public String screenshotUrl;

    public String screenshotPage;

    public ScreenShotModel() {
    }
}

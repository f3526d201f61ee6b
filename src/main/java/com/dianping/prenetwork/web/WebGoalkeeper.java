/*
 * Public-field data holder carrying an int on value, appName, appID and platform.
 */
package com.dianping.prenetwork.web;

import android.support.annotation.Keep;

@Keep
public class WebGoalkeeper {
    public int on;
    public String appName;
    public int appID;
    public String platform;
}

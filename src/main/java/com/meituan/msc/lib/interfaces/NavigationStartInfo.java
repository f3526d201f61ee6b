package com.meituan.msc.lib.interfaces;

import android.app.Activity;

/** Where a page navigation started: the activity that shows it, the app and the page path. */
public class NavigationStartInfo {
    public Activity activity;
    public String appId;
    public String path;
}

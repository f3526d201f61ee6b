package com.meituan.msc.lib.interfaces;

import android.app.Activity;
import android.view.View;

/**
 * Where a page navigation started: the activity that shows it, the app and the page path, the
 * page with its views, and when it was routed.
 */
public class NavigationStartInfo {
    public Activity activity;
    public String appId;
    public String path;
    public View view;
    public MscPage page;
    public View pageView;
    public long routeTime;
}

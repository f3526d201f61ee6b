package com.meituan.retail.android.plugin;

import android.app.Activity;

/**
 * A view the main page lays over itself (the home snapshot), set up with the page's activity.
 */
public interface PluginObserver {

    void init(Activity activity);
}

package com.meituan.retail.android.plugin;

import android.app.Activity;

/**
 * The main page's plugin: told of the main page's lifecycle, of a touch on the home snapshot and
 * when the launch has finished.
 */
public interface PluginListener  {

    void onCreate(Activity activity);

    void onPause();

    void onDestroy();

    void onHomeSnapshotTouch();

    void onLaunchFinished(Activity activity);
}

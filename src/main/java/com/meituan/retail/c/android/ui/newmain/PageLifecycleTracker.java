package com.meituan.retail.c.android.ui.newmain;

import android.app.Activity;
import android.os.SystemClock;

import com.meituan.retail.client.android.utils.Logger;

/**
 * The time each tab of the older main page is seen: counted from the page's resume or the tab's
 * showing, and logged when the page pauses or another tab shows.
 */
public class PageLifecycleTracker implements MainTabManager.LifecycleListener {

    private static final String TAG = "PageLifecycleTracker";

    private String currentTab;
    private long shownAt;

    public void setCurrentTab(String tabName) {
        currentTab = tabName;
    }

    public void onResume(Activity activity) {
        shownAt = SystemClock.elapsedRealtime();
    }

    public void onPause(Activity activity) {
        report();
        shownAt = 0;
    }

    @Override
    public void onTabShown(String tabName) {
        if (tabName.equals(currentTab)) {
            return;
        }
        report();
        currentTab = tabName;
        if (shownAt > 0) {
            shownAt = SystemClock.elapsedRealtime();
        }
    }

    private void report() {
        if (shownAt > 0 && currentTab != null) {
            Logger.log(TAG, "tab " + currentTab + " seen " + (SystemClock.elapsedRealtime() - shownAt) + "ms");
        }
    }
}

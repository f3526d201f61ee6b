/*
 * Reacts to draws of the main activity's decor view. Each onDraw posts a LatchedDispatchTask ahead
 * of queued main-thread work, then reports launch finished to the plugin host if one exists.
 * removeDrawListener detaches a listener from the given view's observer.
 */
package com.meituan.retail.android.newhome.newmain;

import android.view.View;
import android.view.ViewTreeObserver;

import com.dianping.nvnetwork.shark.cellular.LatchedDispatchTask;
import com.meituan.retail.android.plugin.MainPageLifecycle;

public final class MainDrawListener implements ViewTreeObserver.OnDrawListener {
    public final NewMainActivity activity;
    public final View view;

    public MainDrawListener(NewMainActivity activity, View view) {
        this.activity = activity;
        this.view = view;
    }

    @Override
    public final void onDraw() {
        View view = this.view;
        // This runs on every frame while the listener is registered, so both steps repeat until it
        // is removed.
        this.activity.mainHandler.postAtFrontOfQueue(new LatchedDispatchTask(this, view, 3));
        if (this.activity.pluginHost != null) {
            ((MainPageLifecycle) this.activity.pluginHost).onLaunchFinished(this.activity);
        }
    }

    public static void removeDrawListener(MainDrawListener mainDrawListener, View view) {
        view.getViewTreeObserver().removeOnDrawListener(mainDrawListener);
    }
}

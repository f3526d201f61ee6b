/*
 * Shows and hides a full-screen snowfall overlay on an activity, and keeps the one active view in
 * the shared static field currentView. show() checks its arguments, dismisses any running overlay,
 * then loads the snowflake image asynchronously. On success it passes a ShowSnowTask to the
 * activity's UI thread, which builds the view, attaches it to the content root and stores it in
 * currentView. dismiss() clears that field, asks the view to fade out, and detaches it from its
 * parent after a delay.
 */
package com.meituan.retail.android.ui.snow;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.meituan.retail.core.android.image.ImageCallback;
import com.meituan.retail.c.android.image.utils.ImageRequests;
import com.meituan.retail.common.android.utils.Logger2;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

/**
 * Snow skin helper
 * Provides snowflake animation display and hide functionality
 */
public final class SnowHelper {
    /**
     * Current snowflake view
     */
    public static SnowFallView currentView;

    public static ChangeQuickRedirect changeQuickRedirect;

    /**
     * Hide snowflake animation
     */
    public static void dismiss() {
        if (PatchProxy.isSupport(new Object[0], null, changeQuickRedirect, 12866726)) {
            PatchProxy.accessDispatch(new Object[0], null, changeQuickRedirect, 12866726);
            return;
        }
        // The field is read once into a local, so the delayed removal below still targets this
        // view even if show() later stores a new one in currentView.
        SnowFallView view = currentView;
        if (view != null) {
            try {
                // 先清理引用，避免重复操作
                currentView = null;
                // stop() marks the duration as elapsed, shuts down the view's timer and starts its
                // fade. The view's draw loop then posts its own GONE and release once the fade and
                // snowflakes are done.
                view.stop();
                
                // 延迟一些时间后再从父布局移除，让动画先完成
                Handler delayHandler = new Handler(Looper.getMainLooper());
                // The 800 ms delay equals the view's FADE_DURATION, so removal is scheduled for
                // the end of the fade window.
                delayHandler.postDelayed(new Runnable() {
                    @Override
                    public final void run() {
                        try {
                            // If the view was already detached, getParent() returns null, the
                            // instanceof test fails and nothing is removed.
                            View parent = (View) view.getParent();
                            if (parent instanceof ViewGroup) {
                                ((ViewGroup) parent).removeView(view);
                            }
                        } catch (Exception e) {
                            Logger2.logError("SnowHelper", "Error removing snow view: " + e.getMessage());
                        }
                    }
                }, 800);
            } catch (Exception e) {
                Logger2.logError("SnowHelper", "Hide snow animation error: " + e.getMessage());
                currentView = null; // 确保即使出错也清理引用
            }
        }
    }

    /**
     * Safe show method
     */
    public static void show(Activity activity, String imageUrl, int durationSec, int snowFlakeCount) {
        if (PatchProxy.isSupport(new Object[]{activity, imageUrl, Integer.valueOf(durationSec), Integer.valueOf(snowFlakeCount)}, null, changeQuickRedirect, 1335898)) {
            PatchProxy.accessDispatch(new Object[]{activity, imageUrl, Integer.valueOf(durationSec), Integer.valueOf(snowFlakeCount)}, null, changeQuickRedirect, 1335898);
            return;
        }
        if (activity.isFinishing()) {
            Logger2.logError("SnowHelper", "Activity is finishing");
            return;
        }

        if (imageUrl == null || imageUrl.isEmpty()) {
            Logger2.logError("SnowHelper", "Invalid snow flake URL");
            return;
        }

        if (durationSec <= 0) {
            Logger2.logError("SnowHelper", "Invalid duration: " + durationSec);
            return;
        }

        if (snowFlakeCount <= 0) {
            Logger2.logError("SnowHelper", "Invalid snowflake count: " + snowFlakeCount);
            return;
        }

        // Make sure to clean up existing animation before showing a new one
        dismiss();

        // The old overlay is already fading when loading starts, and currentView stays null until
        // ShowSnowTask runs.
        try {
            // Load image asynchronously
            ImageRequests.loadInto(imageUrl, new ImageCallback() {
                @Override
                public final void onBitmapLoaded(Bitmap bitmap) {
                    // The image can arrive after the activity began finishing, so the state and
                    // the bitmap are checked again here.
                    if (activity == null || activity.isFinishing() || bitmap == null || bitmap.isRecycled()) {
                        Logger2.logError("SnowHelper",
                                "Cannot show snow animation: activity is null/finishing or bitmap is invalid");
                        return;
                    }
                    // runOnUiThread runs the task at once on the UI thread, or posts it there from
                    // any other thread, because the view must be added on the main thread.
                    activity.runOnUiThread(new ShowSnowTask(activity, snowFlakeCount, bitmap, durationSec));
                }

                @Override
                public final void onFail(String errorMessage) {
                    // On failure nothing is shown, and any earlier overlay has already been
                    // dismissed.
                    Logger2.logError("SnowHelper", "Load snowflake image failed: " + errorMessage);
                }
            });
        } catch (Exception e) {
            Logger2.logError("SnowHelper", "Error loading snowflake image: " + e.getMessage());
        }
    }
}

/*
 * Decides whether the screen has a notch and keeps the answer in the static hasNotch. From API 28
 * it reads the display cutout from the decor view's root insets, cached per rotation in
 * insetsCache; insets come straight from the view on the main thread, through a blocking
 * WindowInsetsFetcher from other threads, or later from a NotchInsetsListener when they can't be
 * read now. Below API 28 it asks the package manager for a system feature.
 */
package com.meituan.msc.common.utils;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.view.DisplayCutout;
import android.view.View;
import android.view.WindowInsets;

import com.meituan.msc.util.perf.PerfTracer;

import java.util.concurrent.ConcurrentHashMap;

/**
 * 刘海屏适配工具
 */

public final class NotchUtils {

    /**
     * On the API 28+ path this is only ever set to true, so one positive result sticks for later
     * calls.
     */
    public static boolean hasNotch = false;
    public static ConcurrentHashMap<Integer, WindowInsets> insetsCache = new ConcurrentHashMap<>(4);

    public static boolean supportsNotch(Context context) {
        if (context == null) {
            return false;
        }
        PerfTracer.begin("notchSupport");

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            // On this path the context must be an Activity.
            Activity activity = (Activity) context;
            View decorView = activity.getWindow().getDecorView();
            // The cache key is the display's rotation value, not a display id.
            Integer displayId = activity.getWindowManager().getDefaultDisplay().getRotation();
            WindowInsets rootInsets = insetsCache.get(displayId);
            boolean currentThreadIsMainThread = Thread.currentThread().getId() == Looper.getMainLooper().getThread().getId();
            if (rootInsets == null) {
                if (currentThreadIsMainThread && decorView.isAttachedToWindow()) {
                    rootInsets = decorView.getRootWindowInsets();
                    insetsCache.put(displayId, rootInsets);
                } else {
                    if (!currentThreadIsMainThread && decorView.isAttachedToWindow()) {
                        rootInsets = new WindowInsetsFetcher(decorView).runOnHandler(new Handler(Looper.getMainLooper()));
                        if (rootInsets != null) {
                            insetsCache.put(displayId, rootInsets);
                        }
                    }
                    // Installed whenever insets weren't read directly here, so a later dispatch
                    // can fill the cache and hasNotch; until then the earlier hasNotch value is
                    // returned.
                    decorView.setOnApplyWindowInsetsListener(new NotchInsetsListener(displayId, decorView));
                }
            }
            if (rootInsets != null) {
                DisplayCutout cutout = rootInsets.getDisplayCutout();
                if (cutout != null && !cutout.getBoundingRects().isEmpty()) {
                    hasNotch = true;
                }
            }
        } else {
            hasNotch = context.getPackageManager().hasSystemFeature("android.hardware.notch_support");
        }
        PerfTracer.end("notchSupport");
        return hasNotch;
    }

}

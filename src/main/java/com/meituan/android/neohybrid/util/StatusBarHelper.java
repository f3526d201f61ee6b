/*
 * Holds one editable snapshot per activity of the status bar color and the system UI visibility
 * flags. of() refreshes the snapshot from the window, and the chained setters change only these
 * fields. apply() writes them back, so edits take effect only when apply() runs after them.
 */
package com.meituan.android.neohybrid.util;

import android.app.Activity;
import android.os.Build;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import androidx.annotation.ColorInt;
import androidx.core.graphics.ColorUtils;

import java.lang.ref.WeakReference;
import java.util.WeakHashMap;

public final class StatusBarHelper {

    /**
     * When true, setFullscreen and setHideNavigation may clear their flag; when false, they can
     * only set it.
     */
    public boolean forceApply;
    /**
     * The reference is weak because the helper is a value in statusBarCache; a strong reference
     * would reach its own key and keep the activity from being collected.
     */
    public WeakReference<Activity> activityRef;
    public Integer systemUiFlags;
    public Integer statusBarColor;

    public StatusBarHelper(Activity activity) {
        activityRef = new WeakReference<>(activity);
        activity.getWindow().getStatusBarColor();
        activity.getWindow().getDecorView().getSystemUiVisibility();
    }

    public static final WeakHashMap statusBarCache = new WeakHashMap();

    public static StatusBarHelper of(Activity activity) {
        StatusBarHelper result = (StatusBarHelper) statusBarCache.get(activity);
        if (result == null) {
            result = new StatusBarHelper(activity);
            statusBarCache.put(activity, result);
        }
        // The snapshot is re-read on every call, which discards edits that were never applied. It
        // also makes systemUiFlags and statusBarColor non-null, which the flag setters need for
        // unboxing.
        result.systemUiFlags = activity.getWindow().getDecorView().getSystemUiVisibility();
        result.statusBarColor = activity.getWindow().getStatusBarColor();
        return result;
    }

    public final void apply() {
        Activity activity = activityRef != null ? activityRef.get() : null;
        if (activity == null) {
            return;
        }
        Window window = activity.getWindow();
        if (systemUiFlags != null) {
            window.getDecorView().setSystemUiVisibility(systemUiFlags);
        }
        if (statusBarColor != null) {
            // Translucent status must be cleared and system bar backgrounds enabled for
            // setStatusBarColor to show.
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(statusBarColor);
        }
    }

    public final StatusBarHelper setLightStatusBarIcons() {
        if (statusBarColor == null) {
            return this;
        }
        // For example, white has luminance 1.0, so LIGHT_STATUS_BAR is set and the icons turn
        // dark; black has 0.0, so the flag is cleared. Below API 23 the flags are untouched. This
        // reads statusBarColor, so call setStatusBarColor first.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // Dark icons on a light status bar color
            if (ColorUtils.calculateLuminance(statusBarColor) > 0.5) {
                systemUiFlags |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
            } else {
                systemUiFlags &= ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
            }
        }

        return this;
    }

    public final StatusBarHelper setFullscreen(boolean fullscreen) {
        // For example, if the flags already contain LAYOUT_FULLSCREEN, setFullscreen(false) keeps
        // that flag unless setForceApply(true) was called first.
        if (forceApply || fullscreen) {
            systemUiFlags = fullscreen ? (systemUiFlags | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN) : (systemUiFlags & ~View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
        }
        return this;

    }

    public final StatusBarHelper setHideNavigation(boolean hideNavigation) {
        // Same rule as setFullscreen, applied to SYSTEM_UI_FLAG_HIDE_NAVIGATION.
        if (forceApply || hideNavigation) {
            systemUiFlags = hideNavigation ? (systemUiFlags | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION) : (systemUiFlags & ~View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
        }
        return this;
    }

    public final StatusBarHelper setStatusBarColor(@ColorInt int color) {
        statusBarColor = color;
        return this;
    }

    public final StatusBarHelper setForceApply(boolean forceApply) {
        this.forceApply = forceApply;
        return this;
    }


}

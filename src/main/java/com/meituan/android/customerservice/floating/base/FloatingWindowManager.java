/*
 * Keeps one WindowManager.LayoutParams instance and the view shown as a system overlay. attachView
 * records the view and fills the params, setGravityAndPosition places it, tryAddView adds it, and
 * removeView takes it off again. getLayoutParams hands out that same params object, so callers can
 * change it and call updateViewLayout. The static helpers run the same null and attachment checks
 * for any window manager and view.
 */
package com.meituan.android.customerservice.floating.base;

import android.content.Context;
import android.os.Build;
import android.view.View;
import android.view.WindowManager;

import androidx.core.view.ViewCompat;

public final class FloatingWindowManager {

    public View view;
    public final WindowManager.LayoutParams layoutParams;
    public final WindowManager windowManager;

    public FloatingWindowManager(Context context) {
        this.windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        this.layoutParams = new WindowManager.LayoutParams();
    }

    /**
     * Returns true only when the view was newly added. An already attached view is relaid out with
     * the given params when update is true and left alone otherwise; both cases return false, as
     * does a null window manager or view.
     */
    public static boolean addViewSafely(WindowManager windowManager, View view, WindowManager.LayoutParams layoutParams, boolean update) {
        if (windowManager == null || view == null) {
            return false;
        }
        if (!ViewCompat.isAttachedToWindow(view)) {
            windowManager.addView(view, layoutParams);
            return true;
        } else if (update) {
            windowManager.updateViewLayout(view, layoutParams);
            return false;
        } else {
            return false;
        }
    }

    public static boolean removeViewSafely(WindowManager windowManager, View view) {
        if (windowManager == null || !ViewCompat.isAttachedToWindow(view)) {
            return false;
        }
        // Removes synchronously, so the view is detached when this returns.
        windowManager.removeViewImmediate(view);
        return true;
    }

    public static void setOverlayType(WindowManager.LayoutParams layoutParams) {
        // Overlay windows use TYPE_APPLICATION_OVERLAY on API 26 and up, and TYPE_PHONE below
        // that.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            layoutParams.type = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
        } else {
            layoutParams.type = WindowManager.LayoutParams.TYPE_PHONE;
        }
    }

    public final void removeView() {
        WindowManager windowManager = this.windowManager;
        View view = this.view;
        if (windowManager != null && view != null && ViewCompat.isAttachedToWindow(view)) {
            windowManager.removeViewImmediate(view);
        }
    }

    public final void setGravityAndPosition(int gravity, int x, int y) {
        this.layoutParams.gravity = gravity;
        this.layoutParams.x = x;
        this.layoutParams.y = y;
    }

    public final void attachView(View view) {
        this.view = view;
        // Not focusable leaves key input with the window underneath. Not touch modal lets touches
        // outside the overlay reach the windows behind it.
        this.layoutParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;
        // -2 is PixelFormat.TRANSLUCENT for the format and WRAP_CONTENT for width and height, so
        // the window is sized to the view.
        this.layoutParams.format = -2;
        this.layoutParams.width = -2;
        this.layoutParams.height = -2;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            this.layoutParams.type = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
        } else {
            this.layoutParams.type = WindowManager.LayoutParams.TYPE_PHONE;
        }
    }

    /**
     * Synchronized on this manager, so concurrent calls here run one at a time. An already
     * attached view is left as is and false is returned.
     */
    public final synchronized boolean tryAddView() {
        return addViewSafely(this.windowManager, this.view, this.layoutParams, false);
    }

    public final WindowManager.LayoutParams getLayoutParams() {
        return this.layoutParams;
    }

    /**
     * Returns false for a null window manager or view instead of checking attachment.
     */
    public static boolean isViewAttached(WindowManager windowManager, View view) {
        if (windowManager == null || view == null) {
            return false;
        }
        return ViewCompat.isAttachedToWindow(view);
    }
}

/*
 * Swaps a window's Window.Callback for a wrapper so that touches reaching the window can be
 * observed. The wrapper forwards every callback method to the callback it replaced. Only
 * dispatchTouchEvent adds work: after forwarding, it hands the decor view, the event and the
 * forwarded result to TouchEventTracker. wrapWindowCallback captures whatever callback the window
 * holds at that moment, so it must run after the window's own callback is set; a later setCallback
 * replaces the wrapper. When the wrapped callback is null, each method returns false or null or
 * does nothing, as if the event went unhandled.
 */
package com.meituan.android.yoda.model.behavior.tool;

import android.os.Build;
import android.view.ActionMode;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.SearchEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.accessibility.AccessibilityEvent;

import androidx.annotation.Nullable;

import com.meituan.android.yoda.interfaces.WebViewPageContext;

public final class WindowTouchHook {

    /**
     * 为Window外层包装一个callback，用于获取window能感知到的点击事件
     *
     * @param window 需要进行Hook的Window
     */
    public static void wrapWindowCallback(Window window) {
        Window.Callback callback = window.getCallback();
        // Any callback that already implements WebViewPageContext, which includes a
        // WindowCallbackWrapper, is left in place, so repeated calls on one window don't nest
        // wrappers and track each touch more than once.
        if (!(callback instanceof WebViewPageContext)) {
            // The decor view is read once here and reused for every tracked touch of this window.
            window.setCallback(new WindowCallbackWrapper(window.getDecorView(), callback));
        }
    }

    public static final class WindowCallbackWrapper implements Window.Callback, WebViewPageContext {

        /**
         * Both fields are public and mutable; reassigning callback redirects all forwarding
         * without wrapping the window again.
         */
        public View decorView;
        public Window.Callback callback;

        public WindowCallbackWrapper(View decorView, Window.Callback callback) {
            this.decorView = decorView;
            this.callback = callback;
        }

        @Override
        public final boolean dispatchKeyEvent(KeyEvent event) {
            // Key events are forwarded unchanged and not tracked, so only touch dispatch is
            // observed.
            return callback != null && callback.dispatchKeyEvent(event);
        }

        @Override
        public final boolean dispatchKeyShortcutEvent(KeyEvent event) {
            return callback != null && callback.dispatchKeyShortcutEvent(event);
        }

        @Override
        public final boolean dispatchTouchEvent(MotionEvent ev) {
            // Forwarding first lets the tracker receive whether the view hierarchy consumed the
            // event; with a null callback the touch is still tracked, with result false.
            boolean result = callback != null && callback.dispatchTouchEvent(ev);
            // Tracking runs after dispatch, and the value returned to the window is exactly the
            // forwarded result.
            TouchEventTracker.track(decorView, ev, result);
            return result;
        }

        @Override
        public final boolean dispatchTrackballEvent(MotionEvent ev) {
            return callback != null && callback.dispatchTrackballEvent(ev);
        }

        @Override
        public final boolean dispatchGenericMotionEvent(MotionEvent motionEvent) {
            return callback != null && callback.dispatchGenericMotionEvent(motionEvent);
        }

        @Override
        public final boolean dispatchPopulateAccessibilityEvent(AccessibilityEvent accessibilityEvent) {
            return callback != null && callback.dispatchPopulateAccessibilityEvent(accessibilityEvent);
        }

        @Override
        @Nullable
        public final View onCreatePanelView(int i) {
            return callback == null ? null : callback.onCreatePanelView(i);
        }

        @Override
        public final boolean onCreatePanelMenu(int i, Menu menu) {
            return callback != null && callback.onCreatePanelMenu(i, menu);
        }

        @Override
        public final boolean onPreparePanel(int i, View view, Menu menu) {
            return callback != null && callback.onPreparePanel(i, view, menu);
        }

        @Override
        public final boolean onMenuOpened(int i, Menu menu) {
            return callback != null && callback.onMenuOpened(i, menu);
        }

        @Override
        public final boolean onMenuItemSelected(int i, MenuItem menuItem) {
            return callback != null && callback.onMenuItemSelected(i, menuItem);
        }

        @Override
        public final void onWindowAttributesChanged(WindowManager.LayoutParams layoutParams) {
            if (callback != null) {
                callback.onWindowAttributesChanged(layoutParams);
            }
        }

        @Override
        public final void onContentChanged() {
            if (callback != null) {
                callback.onContentChanged();
            }
        }

        @Override
        public final void onWindowFocusChanged(boolean hasFocus) {
            if (callback != null) {
                callback.onWindowFocusChanged(hasFocus);
            }
        }

        @Override
        public final void onAttachedToWindow() {
            if (callback != null) {
                callback.onAttachedToWindow();
            }
        }

        @Override
        public final void onDetachedFromWindow() {
            if (callback != null) {
                callback.onDetachedFromWindow();
            }
        }

        @Override
        public final void onPanelClosed(int i, Menu menu) {
            if (callback != null) {
                callback.onPanelClosed(i, menu);
            }
        }

        @Override
        public final boolean onSearchRequested() {
            return callback != null && callback.onSearchRequested();
        }

        @Override
        public final boolean onSearchRequested(SearchEvent searchEvent) {
            // The SearchEvent overload exists on Window.Callback only from API 23 (M), so on older
            // levels this returns false without calling through.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                return false;
            }
            return callback != null && callback.onSearchRequested(searchEvent);
        }

        @Override
        @Nullable
        public final ActionMode onWindowStartingActionMode(ActionMode.Callback arg1) {
            // The single-argument form has existed since before API 23, so it needs no version
            // guard.
            return this.callback != null ? this.callback.onWindowStartingActionMode(arg1) : null;
        }

        @Override
        @Nullable
        public final ActionMode onWindowStartingActionMode(ActionMode.Callback arg1, int arg2) {
            // The typed overload also appeared in API 23, so earlier levels get null and no action
            // mode is started through the wrapped callback.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                return null;
            }
            return callback != null ? callback.onWindowStartingActionMode(arg1, arg2) : null;
        }

        @Override
        public final void onActionModeStarted(ActionMode actionMode) {
            if (callback != null) {
                callback.onActionModeStarted(actionMode);
            }
        }

        @Override
        public final void onActionModeFinished(ActionMode actionMode) {
            if (callback != null) {
                callback.onActionModeFinished(actionMode);
            }
        }
    }
}

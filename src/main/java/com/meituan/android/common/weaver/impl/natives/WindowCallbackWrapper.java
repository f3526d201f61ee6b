/*
 * Stands in for a window's Window.Callback, passing every call on to the wrapped delegate and
 * returning its result. The only extra work happens in dispatchTouchEvent, which first feeds the
 * event to a GestureDetector. A scroll then calls the handler's onGestureStart, and a single tap
 * calls its onGestureEnd. Every listener method returns false and the detector's result is
 * ignored, so the wrapper never consumes or changes an event. When the handler is not null it must
 * be an FfpCallback, because the listener casts it.
 */
package com.meituan.android.common.weaver.impl.natives;

import android.os.Build;
import android.view.ActionMode;
import android.view.GestureDetector;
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

public final class WindowCallbackWrapper implements Window.Callback {
    /**
     * Every method dereferences it, so it must be non-null.
     */
    public Window.Callback delegate;
    /**
     * May be null; gestures are then still detected but reported to no one.
     */
    public GestureHandler handler;
    /**
     * Built with the wrapper, so it follows this one window's touch stream across
     * dispatchTouchEvent calls.
     */
    public GestureDetector gestureDetector = new GestureDetector(new GestureDetector.OnGestureListener() {
        @Override // android.view.GestureDetector.OnGestureListener
        public final boolean onDown(MotionEvent motionEvent) {
            // A down is not reported. Returning false does not stop the detector from handling the
            // rest of the gesture.
            GestureHandler gestureHandler = WindowCallbackWrapper.this.handler;
            return false;
        }

        @Override // android.view.GestureDetector.OnGestureListener
        public final void onLongPress(MotionEvent motionEvent) {
        }

        @Override // android.view.GestureDetector.OnGestureListener
        public final boolean onScroll(MotionEvent motionEvent, MotionEvent motionEvent2, float distanceX, float distanceY) {
            // Called on each move step of a scroll, so onGestureStart can fire many times within
            // one gesture.
            GestureHandler gestureHandler = WindowCallbackWrapper.this.handler;
            if (gestureHandler != null) {
                ((FfpCallback) gestureHandler).onGestureStart();
            }
            return false;
        }

        @Override // android.view.GestureDetector.OnGestureListener
        public final void onShowPress(MotionEvent motionEvent) {
        }

        @Override // android.view.GestureDetector.OnGestureListener
        public final boolean onSingleTapUp(MotionEvent motionEvent) {
            // Fires on the up of a tap that did not turn into a scroll or long press. The end of a
            // scroll reports nothing here.
            GestureHandler gestureHandler = WindowCallbackWrapper.this.handler;
            if (gestureHandler != null) {
                ((FfpCallback) gestureHandler).onGestureEnd();
            }
            return false;
        }

        @Override // android.view.GestureDetector.OnGestureListener
        public final boolean onFling(MotionEvent motionEvent, MotionEvent motionEvent2, float velocityX, float velocityY) {
            return false;
        }
    });

    public WindowCallbackWrapper(Window.Callback callback, GestureHandler gestureHandler) {
        this.delegate = callback;
        this.handler = gestureHandler;
    }

    /**
     * Exposes the callback that every call is forwarded to.
     */
    public final Window.Callback getDelegate() {
        return this.delegate;
    }

    @Override // android.view.Window.Callback
    public final boolean dispatchGenericMotionEvent(MotionEvent motionEvent) {
        // Generic motion such as hover or joystick input is forwarded without gesture detection;
        // only dispatchTouchEvent feeds the detector.
        return this.delegate.dispatchGenericMotionEvent(motionEvent);
    }

    @Override // android.view.Window.Callback
    public final boolean dispatchKeyEvent(KeyEvent keyEvent) {
        return this.delegate.dispatchKeyEvent(keyEvent);
    }

    @Override // android.view.Window.Callback
    public final boolean dispatchKeyShortcutEvent(KeyEvent keyEvent) {
        return this.delegate.dispatchKeyShortcutEvent(keyEvent);
    }

    @Override // android.view.Window.Callback
    public final boolean dispatchPopulateAccessibilityEvent(AccessibilityEvent accessibilityEvent) {
        return this.delegate.dispatchPopulateAccessibilityEvent(accessibilityEvent);
    }

    @Override // android.view.Window.Callback
    public final boolean dispatchTouchEvent(MotionEvent motionEvent) {
        // The detector sees the event first, but its result is discarded. The delegate's return
        // value alone decides whether the touch counts as handled.
        this.gestureDetector.onTouchEvent(motionEvent);
        return this.delegate.dispatchTouchEvent(motionEvent);
    }

    @Override // android.view.Window.Callback
    public final boolean dispatchTrackballEvent(MotionEvent motionEvent) {
        return this.delegate.dispatchTrackballEvent(motionEvent);
    }

    @Override // android.view.Window.Callback
    public final void onActionModeFinished(ActionMode actionMode) {
        this.delegate.onActionModeFinished(actionMode);
    }

    @Override // android.view.Window.Callback
    public final void onActionModeStarted(ActionMode actionMode) {
        this.delegate.onActionModeStarted(actionMode);
    }

    @Override // android.view.Window.Callback
    public final void onAttachedToWindow() {
        // Attach and detach are only forwarded; the wrapper keeps no per-window state to set up or
        // release.
        this.delegate.onAttachedToWindow();
    }

    @Override // android.view.Window.Callback
    public final void onContentChanged() {
        this.delegate.onContentChanged();
    }

    @Override // android.view.Window.Callback
    public final boolean onCreatePanelMenu(int featureId, Menu menu) {
        return this.delegate.onCreatePanelMenu(featureId, menu);
    }

    @Override // android.view.Window.Callback
    @Nullable
    public final View onCreatePanelView(int featureId) {
        return this.delegate.onCreatePanelView(featureId);
    }

    @Override // android.view.Window.Callback
    public final void onDetachedFromWindow() {
        this.delegate.onDetachedFromWindow();
    }

    @Override // android.view.Window.Callback
    public final boolean onMenuItemSelected(int featureId, MenuItem menuItem) {
        return this.delegate.onMenuItemSelected(featureId, menuItem);
    }

    @Override // android.view.Window.Callback
    public final boolean onMenuOpened(int featureId, Menu menu) {
        return this.delegate.onMenuOpened(featureId, menu);
    }

    @Override // android.view.Window.Callback
    public final void onPanelClosed(int featureId, Menu menu) {
        this.delegate.onPanelClosed(featureId, menu);
    }

    @Override // android.view.Window.Callback
    public final boolean onPreparePanel(int featureId, View view, Menu menu) {
        return this.delegate.onPreparePanel(featureId, view, menu);
    }

    @Override // android.view.Window.Callback
    public final boolean onSearchRequested() {
        return this.delegate.onSearchRequested();
    }

    @Override // android.view.Window.Callback
    public final void onWindowAttributesChanged(WindowManager.LayoutParams layoutParams) {
        this.delegate.onWindowAttributesChanged(layoutParams);
    }

    @Override // android.view.Window.Callback
    public final void onWindowFocusChanged(boolean hasFocus) {
        this.delegate.onWindowFocusChanged(hasFocus);
    }

    @Override // android.view.Window.Callback
    public final boolean onSearchRequested(SearchEvent searchEvent) {
        // Window.Callback gained this overload in API 23. Below M the delegate is not called and
        // false is returned.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            return this.delegate.onSearchRequested(searchEvent);
        }
        return false;
    }

    @Override // android.view.Window.Callback
    @Nullable
    public final ActionMode onWindowStartingActionMode(ActionMode.Callback callback) {
        return this.delegate.onWindowStartingActionMode(callback);
    }

    @Override // android.view.Window.Callback
    @Nullable
    public final ActionMode onWindowStartingActionMode(ActionMode.Callback callback, int type) {
        // This two-argument form also arrived in API 23. Below M the wrapper answers null itself
        // instead of calling the delegate.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            return this.delegate.onWindowStartingActionMode(callback, type);
        }
        return null;
    }
}

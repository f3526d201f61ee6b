/*
 * Decorates an activity window's Window.Callback so touch events can be observed without changing
 * how they are handled. dispatchTouchEvent records the event with TouchRecordManager, calls the
 * listener's before hook, lets the original callback handle the event, then calls the listener's
 * after hook, returning the original callback's result. Every other method forwards straight to
 * the original callback, two of them only on API 23 and up.
 */
package com.meituan.metrics.window.callback;

import android.app.Activity;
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

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.meituan.metrics.view.event.TouchRecordManager;

import java.lang.ref.WeakReference;

public final class WindowCallbackWrapper implements Window.Callback {
   /**
    * Held weakly; once the activity is collected, get() yields null, and that null is what the
    * listener receives.
    */
   public final WeakReference<Activity> activityRef;
   /**
    * The callback installed before this wrapper; every method calls it without a null check, so it
    * must be non-null, which ActivityTouchDispatcher checks before wrapping.
    */
   public final Window.Callback delegate;
   public final BeforeTouchEventListener listener;

   public WindowCallbackWrapper(Activity activity, Window.Callback delegate, BeforeTouchEventListener listener) {
      this.activityRef = new WeakReference<>(activity);
      this.delegate = delegate;
      this.listener = listener;
   }

   @Override
   public final boolean dispatchTouchEvent(MotionEvent ev) {
      // Every touch is recorded, whether or not a listener is set.
      TouchRecordManager.getInstance().onTouchEvent(ev);
      if (this.listener != null) {
         this.listener.dispatchBeforeTouchEvent(this.activityRef.get(), ev);
      }

      // The window sees only this result; listeners cannot change whether the event counts as
      // consumed.
      boolean result = this.delegate.dispatchTouchEvent(ev);
      if (this.listener != null) {
         // Runs even when the original callback consumed the event.
         this.listener.dispatchTouchEvent(this.activityRef.get(), ev);
      }

      return result;
   }

   @Override
   public final boolean onSearchRequested() {
      return this.delegate.onSearchRequested();
   }

   @Override
   @Nullable
   public final ActionMode onWindowStartingActionMode(ActionMode.Callback callback) {
      return this.delegate.onWindowStartingActionMode(callback);
   }

   @Override
   public final boolean onSearchRequested(SearchEvent searchEvent) {
      // Below API 23 (M) the original callback is not asked and no search is reported as started.
      return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M ? this.delegate.onSearchRequested(searchEvent) : false;
   }

   @Override
   @Nullable
   public final ActionMode onWindowStartingActionMode(ActionMode.Callback callback, int type) {
      // Below API 23 the original callback is not asked and no action mode is returned.
      return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M ? this.delegate.onWindowStartingActionMode(callback, type) : null;
   }

   @Override
   public final boolean dispatchGenericMotionEvent(MotionEvent event) {
      // This and the remaining methods pass calls and results through unchanged, so wrapping
      // leaves menus, keys, focus and accessibility handling as they were.
      return this.delegate.dispatchGenericMotionEvent(event);
   }

   @Override
   public final boolean dispatchKeyEvent(KeyEvent event) {
      return this.delegate.dispatchKeyEvent(event);
   }

   @Override
   public final boolean dispatchKeyShortcutEvent(KeyEvent event) {
      return this.delegate.dispatchKeyShortcutEvent(event);
   }

   @Override
   public final boolean dispatchPopulateAccessibilityEvent(AccessibilityEvent event) {
      return this.delegate.dispatchPopulateAccessibilityEvent(event);
   }

   @Override
   public final boolean dispatchTrackballEvent(MotionEvent event) {
      return this.delegate.dispatchTrackballEvent(event);
   }

   @Override
   public final void onActionModeFinished(ActionMode mode) {
      this.delegate.onActionModeFinished(mode);
   }

   @Override
   public final void onActionModeStarted(ActionMode mode) {
      this.delegate.onActionModeStarted(mode);
   }

   @Override
   public final void onAttachedToWindow() {
      this.delegate.onAttachedToWindow();
   }

   @Override
   public final void onContentChanged() {
      this.delegate.onContentChanged();
   }

   @Override
   public final boolean onCreatePanelMenu(int featureId, @NonNull Menu menu) {
      return this.delegate.onCreatePanelMenu(featureId, menu);
   }

   @Override
   @Nullable
   public final View onCreatePanelView(int featureId) {
      return this.delegate.onCreatePanelView(featureId);
   }

   @Override
   public final void onDetachedFromWindow() {
      this.delegate.onDetachedFromWindow();
   }

   @Override
   public final boolean onMenuItemSelected(int featureId, @NonNull MenuItem item) {
      return this.delegate.onMenuItemSelected(featureId, item);
   }

   @Override
   public final boolean onMenuOpened(int featureId, @NonNull Menu menu) {
      return this.delegate.onMenuOpened(featureId, menu);
   }

   @Override
   public final void onPanelClosed(int featureId, @NonNull Menu menu) {
      this.delegate.onPanelClosed(featureId, menu);
   }

   @Override
   public final boolean onPreparePanel(int featureId, @Nullable View v, @NonNull Menu menu) {
      return this.delegate.onPreparePanel(featureId, v, menu);
   }

   @Override
   public final void onWindowAttributesChanged(WindowManager.LayoutParams attrs) {
      this.delegate.onWindowAttributesChanged(attrs);
   }

   @Override
   public final void onWindowFocusChanged(boolean hasFocus) {
      this.delegate.onWindowFocusChanged(hasFocus);
   }
}

/*
 * Fans touch events from activity windows out to listeners registered per activity. The first
 * registerListener call for an activity replaces its window callback with a WindowCallbackWrapper,
 * which calls back into this dispatcher through dispatchBeforeTouchEvent and dispatchTouchEvent
 * around the original callback's handling of each touch. Listener sets live in a WeakHashMap keyed
 * by activity, so the map itself does not keep an activity reachable. The map is not synchronized,
 * and registration is marked for the UI thread.
 */
package com.meituan.metrics.window.callback;

import android.app.Activity;
import android.view.MotionEvent;
import android.view.Window;

import androidx.annotation.Nullable;
import androidx.annotation.UiThread;

import com.meituan.metrics.Metrics;

import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;
import java.util.WeakHashMap;

public final class ActivityTouchDispatcher implements BeforeTouchEventListener {
   /**
    * The shared dispatcher, created lazily by getInstance; volatile so a published instance is
    * seen by every thread.
    */
   public static volatile ActivityTouchDispatcher instance;
   /**
    * An activity has an entry only after its window callback was wrapped; each set holds a
    * listener once, by equals.
    */
   public final WeakHashMap<Activity, Set<TouchEventListener>> listenersByActivity;

   /**
    * All checks run under the class lock, so racing first calls still end up with one instance.
    */
   public static ActivityTouchDispatcher getInstance() {
      synchronized(ActivityTouchDispatcher.class) {
         if (instance == null) {
            synchronized(ActivityTouchDispatcher.class) {
               if (instance == null) {
                  instance = new ActivityTouchDispatcher();
               }
            }
         }

         return instance;
      }
   }

   public ActivityTouchDispatcher() {
      this.listenersByActivity = new WeakHashMap<>();
   }

   @UiThread
   public final void registerListener(Activity activity, TouchEventListener listener) {
      if (activity != null) {
         if (listener != null) {
            Set<TouchEventListener> listeners = this.listenersByActivity.get(activity);
            if (listeners != null) {
               listeners.add(listener);
            } else {
               // The window callback is wrapped only once per activity; later listeners join the existing set.
               boolean ok = false;
               Window window = activity.getWindow();
               if (window != null) {
                  Window.Callback activityWindowCallback = window.getCallback();
                  // With no window or no current callback nothing is wrapped and the listener is
                  // not stored, so a later call for the same activity tries again.
                  if (activityWindowCallback != null) {
                     window.setCallback(new WindowCallbackWrapper(activity, activityWindowCallback, this));
                     ok = true;
                  }
               }

               if (ok) {
                  HashSet<TouchEventListener> hashSet = new HashSet<>();
                  hashSet.add(listener);
                  this.listenersByActivity.put(activity, hashSet);
               }

            }
         }
      }
   }

   @Override
   public final void dispatchBeforeTouchEvent(@Nullable Activity activity, MotionEvent ev) {
      if (activity != null) {
         Set<TouchEventListener> listeners = this.listenersByActivity.get(activity);
         if (listeners != null && listeners.size() > 0) {
            Iterator<TouchEventListener> iterator = listeners.iterator();

            // Only listeners that also implement BeforeTouchEventListener get this call, and nulls
            // are skipped; a set holding a plain TouchEventListener and a BeforeTouchEventListener
            // notifies only the second.
            while(true) {
               while(true) {
                  TouchEventListener touchEventListener;
                  do {
                     if (!iterator.hasNext()) {
                        return;
                     }

                     touchEventListener = iterator.next();
                  } while(touchEventListener == null);

                  if (touchEventListener instanceof BeforeTouchEventListener) {
                     ((BeforeTouchEventListener)touchEventListener).dispatchBeforeTouchEvent(activity, ev);
                  }
               }
            }
         }
      }
   }

   @Override
   public final void dispatchTouchEvent(@Nullable Activity activity, MotionEvent ev) {
      if (activity != null) {
         // Called for every touch on a non-null activity, before the listener lookup and even when
         // no listeners are registered.
         Metrics.onMainPageReady();
         Set<TouchEventListener> touchEventListeners = this.listenersByActivity.get(activity);
         if (touchEventListeners != null && touchEventListeners.size() > 0) {
            Iterator<TouchEventListener> iterator = touchEventListeners.iterator();

            // Every non-null listener is notified, in HashSet iteration order, which is not the
            // order of registration.
            while(iterator.hasNext()) {
               TouchEventListener touchEventListener = iterator.next();
               if (touchEventListener != null) {
                  touchEventListener.dispatchTouchEvent(activity, ev);
               }
            }
         }
      }
   }
}

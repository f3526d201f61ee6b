/*
 * Measures how long the UI takes to answer a tap. A touch listener records the time of each
 * ACTION_UP and reports a response start, then a chain of main-thread posts reports the response
 * end after Choreographer has run the following frame work. Below API level S, the end step is
 * posted through reflection as a CALLBACK_LAST Choreographer callback. From S on, or after
 * reflection has failed once, two frame callbacks are chained instead. latestActionUpTime is
 * shared between the start and end steps, with -1 meaning no measurement is open, and every step
 * runs through responseTimer.runTimed.
 */
package com.meituan.metrics.laggy.respond;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.view.Choreographer;
import android.view.MotionEvent;

import androidx.annotation.Nullable;

import com.meituan.android.common.metricx.utils.Logger2;
import com.meituan.metrics.util.CostMsCounter;
import com.meituan.metrics.window.callback.ActivityTouchDispatcher;
import com.meituan.metrics.window.callback.BeforeTouchEventListener;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

import android.os.Build;

/**
 * 页面响应延时检测：记录触摸 ACTION_UP 的时间，并在其后的 Choreographer 回调中通知响应结束。
 */
public final class ChoreographerResponseTracker {

    /**
     * Static, so every tracker passes this same token with the reflective postCallback; its
     * toString only gives a fixed label.
     */
    public static final FrameToken frameCallbackToken = new FrameToken();

    /**
     * Choreographer.postCallback(int, Runnable, Object), looked up once and cached; null until
     * first use and reset to null after any reflection error.
     */
    @Nullable
    public Method postCallbackMethod;
    /**
     * Event time of the open ACTION_UP, or -1 when none is open; while it is not -1, later taps do
     * not start a new measurement.
     */
    public long latestActionUpTime = -1L;
    /**
     * hashCode of the activity that got the open ACTION_UP; set together with latestActionUpTime
     * but not cleared when the measurement ends.
     */
    @Nullable
    public Integer latestActivityHash = null;

    public final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Cached value of Choreographer's CALLBACK_LAST field; -1 means it has not been read yet.
     */
    public int callbackLastType = -1;
    /**
     * Once true, this tracker never tries reflection again and always uses the frame callback
     * chain.
     */
    public boolean reflectionFailed = false;
    public final CostMsCounter responseTimer = new CostMsCounter("response");
    /**
     * End step: posted through reflection below S, or run by VsyncRunnable on the frame callback
     * path.
     */
    public final Runnable actionUpRunnable = new ActionUpRunnable(this);
    public final BeforeTouchEventListener touchCallback = new TouchCallback(this);
    /**
     * First frame callback of the chain; it only re-posts vsyncCallback, so the end step runs one
     * frame later.
     */
    public final Choreographer.FrameCallback frameCallback = new FrameCallbackHandler(this);
    public final Choreographer.FrameCallback vsyncCallback = new VsyncCallback(this);
    public final StartChoreographerRunnable startChoreographerRunnable = new StartChoreographerRunnable(this);

    /**
     * Becomes an event's loadTime through ResponseDelayDispatcher.getResponseTime.
     */
    public long elapsedTime() {
        return responseTimer.getCostMs();
    }

    /**
     * Called by ResponseDelayDispatcher on each activity resume.
     */
    public void registerTouchListener(Activity activity) {
        ActivityTouchDispatcher.getInstance().registerListener(activity, touchCallback);
    }

    public static final class ActionUpRunnable implements Runnable {
        public final ChoreographerResponseTracker tracker;

        public ActionUpRunnable(ChoreographerResponseTracker tracker) {
            this.tracker = tracker;
        }

        @Override
        public void run() {
            tracker.responseTimer.runTimed(new LatestActionReporter(this));
        }
    }

    public static final class StartChoreographerRunnable implements Runnable {
        public final ChoreographerResponseTracker tracker;

        public StartChoreographerRunnable(ChoreographerResponseTracker tracker) {
            this.tracker = tracker;
        }

        /**
         * Must run on the main thread, where DispatchRunnable posts it, because
         * Choreographer.getInstance() returns the calling thread's Choreographer.
         */
        public static void startChoreographer(StartChoreographerRunnable runnable) {
            ChoreographerResponseTracker tracker = runnable.tracker;
            try {
                Logger2.debug("RCF_R", "startChoreographerRunnable run");
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S || tracker.reflectionFailed) {
                    // 高版本系统或反射已失败时，改用 FrameCallback
                    Logger2.debug("RCF_R", "Choreographer post middlewareFrameCallback");
                    Choreographer.getInstance().postFrameCallback(tracker.frameCallback);
                } else { // SDK_VERSION < S
                    // 通过反射将 actionUpRunnable 以 CALLBACK_LAST 类型投递到 Choreographer
                    if (tracker.postCallbackMethod == null) {
                        // Both lookups are cached, so reflection costs only on the first tap or
                        // after a failure reset.
                        tracker.postCallbackMethod = Choreographer.getInstance()
                                .getClass()
                                .getDeclaredMethod("postCallback", int.class, Runnable.class, Object.class);
                        tracker.postCallbackMethod.setAccessible(true);
                    }
                    if (tracker.callbackLastType < 0) {
                        Field callbackLast = Choreographer.getInstance().getClass().getDeclaredField("CALLBACK_LAST");
                        callbackLast.setAccessible(true);
                        tracker.callbackLastType = (Integer) callbackLast.get(Choreographer.getInstance());
                    }
                    // Queues actionUpRunnable under the CALLBACK_LAST type with the shared token.
                    tracker.postCallbackMethod.invoke(Choreographer.getInstance(),
                            tracker.callbackLastType, tracker.actionUpRunnable, frameCallbackToken);
                }
            } catch(Exception e ) {
                // Any failure, such as a missing method or field, falls back to the frame callback
                // path for this tap and, through reflectionFailed, for all later taps; the caches
                // go back to their unset values.
                Choreographer.getInstance().postFrameCallback(tracker.frameCallback);
                tracker.reflectionFailed = true;
                tracker.postCallbackMethod = null;
                tracker.callbackLastType = -1;
                e.printStackTrace();
            }
        }

        @Override
        public void run() {
            tracker.responseTimer.runTimed(() -> startChoreographer(this));
        }
    }

    public static final class VsyncCallback implements Choreographer.FrameCallback {
        public final ChoreographerResponseTracker tracker;

        public VsyncCallback(ChoreographerResponseTracker tracker) {
            this.tracker = tracker;
        }

        @Override
        public void doFrame(long frameTimeNanos) {
            tracker.responseTimer.runTimed(new VsyncRunnable(this, frameTimeNanos));
        }
    }

    public static final class FrameCallbackHandler implements Choreographer.FrameCallback {
        public final ChoreographerResponseTracker tracker;

        public FrameCallbackHandler(ChoreographerResponseTracker tracker) {
            this.tracker = tracker;
        }

        @Override
        public void doFrame(long frameTimeNanos) {
            tracker.responseTimer.runTimed(new FrameCallbackPoster(this, frameTimeNanos));
        }
    }

    /**
     * Registered per activity; dispatchBeforeTouchEvent records touch data and dispatchTouchEvent
     * opens a measurement, both wrapped in runTimed.
     */
    public static final class TouchCallback implements BeforeTouchEventListener {
        public final ChoreographerResponseTracker tracker;

        public TouchCallback(ChoreographerResponseTracker tracker) {
            this.tracker = tracker;
        }

        @Override
        public void dispatchTouchEvent(@Nullable Activity activity, MotionEvent event) {
            tracker.responseTimer.runTimed(new DispatchRunnable(this, activity, event));
        }

        @Override
        public void dispatchBeforeTouchEvent(@Nullable Activity activity, MotionEvent event) {
            tracker.responseTimer.runTimed(new TouchEventRunnable(this, activity, event));
        }
    }

    public static final class FrameToken {
        @Override
        public String toString() {
            return "FRAME_CALLBACK_TOKEN";
        }
    }

}

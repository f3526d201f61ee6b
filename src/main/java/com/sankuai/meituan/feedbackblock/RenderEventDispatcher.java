/*
 * Fans out Weaver FFP callbacks from one process-wide instance to any number of FeedbackCallback
 * listeners. The first addListener call registers the dispatcher with Weaver's FFP monitor,
 * exactly once, and later listeners only join the list. Page start, feedback and timeout reach
 * every listener, while render end reaches only those that also implement FeedbackRenderListener.
 */
package com.sankuai.meituan.feedbackblock;

import androidx.annotation.NonNull;

import com.meituan.android.common.weaver.interfaces.Weaver;
import com.meituan.android.common.weaver.interfaces.feedbackblock.FeedbackCallback;
import com.meituan.android.common.weaver.interfaces.feedbackblock.FeedbackRenderListener;
import com.meituan.android.common.weaver.interfaces.ffp.FFPEventListener;
import com.meituan.android.common.weaver.interfaces.ffp.FFPRenderEndListener;
import com.meituan.android.common.weaver.interfaces.ffp.FFPStartEvent;

import java.util.concurrent.CopyOnWriteArrayList;

public final class RenderEventDispatcher implements FeedbackRenderListener {
    /**
     * Listeners may be added while a loop dispatches. Each loop iterates the snapshot taken at its
     * start, so a listener added mid-dispatch first hears the next event. Adding the same listener
     * twice gives it two calls per event.
     */
    public final CopyOnWriteArrayList<FeedbackCallback> listeners = new CopyOnWriteArrayList<>();
    public volatile boolean registered = false;

    public static @NonNull RenderEventDispatcher getInstance() {
        return InstanceHolder.INSTANCE;
    }

    /**
     * INSTANCE is created when this holder class is first initialized, which the JVM does once, so
     * getInstance needs no lock.
     */
    public static final class InstanceHolder {
        public static final RenderEventDispatcher INSTANCE = new RenderEventDispatcher();
    }

    @Override
    public final void onFeedback(@NonNull final FFPEventListener.FFPEventInfo ffpEventInfo) {
        for (FeedbackCallback listener : this.listeners) {
            listener.onFeedback(ffpEventInfo);
        }
    }

    @Override
    public final void onRenderEnd(@NonNull final FFPRenderEndListener.RenderEndInfo renderEndInfo) {
        for (FeedbackCallback listener : this.listeners) {
            if (listener instanceof FeedbackRenderListener) {
            ((FeedbackRenderListener) listener).onRenderEnd(renderEndInfo);
            }
        }
    }

    @Override
    public final void onPageStart(@NonNull final FFPStartEvent ffpStartEvent) {
        for (FeedbackCallback listener : this.listeners) {
            listener.onPageStart(ffpStartEvent);
        }
    }

    @Override
    public final void onTimeout(final long timeout) {
        for (FeedbackCallback listener : this.listeners) {
            listener.onTimeout(timeout);
        }
    }

    public final void addListener(@NonNull FeedbackCallback listener) {
        if (this.listeners.add(listener)) {
            // The unlocked volatile read skips the lock once registered, and the re-check inside
            // the lock keeps concurrent first adds from registering twice. The listener is added
            // before registration, so it is already listed when Weaver first delivers.
            if (!this.registered) {
                synchronized (this) {
                    if (!this.registered) {
                        this.registered = true;
                        Weaver.getFfpMonitor().addBlockCallback(this);
                    }
                }
            }
        }
    }
}

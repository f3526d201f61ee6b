package com.meituan.android.neohybrid.util;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.OnLifecycleEvent;

import com.meituan.android.neohybrid.core.NeoCompatDelegate;

/**
 * 防内存泄漏的 {@link android.os.Handler}
 */
public class RecycledHandler extends Handler implements LifecycleObserver {

    /**
     * With a null delegate the handler observes no lifecycle, so its queued messages are never
     * cleared automatically.
     */
    public static RecycledHandler create(NeoCompatDelegate neoDelegate) {
        if (neoDelegate == null) {
            return new RecycledHandler();
        }
        RecycledHandler handler = new RecycledHandler();
        neoDelegate.getLifecycle().addObserver(handler);
        return handler;
    }

    private RecycledHandler() {
        // Always bound to the main looper, whatever thread creates it.
        super(Looper.getMainLooper());
    }

    /**
     * On destroy, stops observing and drops every queued message and callback whose obj is this
     * handler.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    private void onDestroy(LifecycleOwner owner) {
        owner.getLifecycle().removeObserver(this);
        removeCallbacksAndMessages(this);
    }

    /**
     * Adds a message to the end of the message queue after all pending messages
     * before the specified time. The time-base is {@link SystemClock#uptimeMillis()}.
     * The message will be delivered to {@link #handleMessage}.
     * Time spent in deep sleep will add an additional delay to execution.
     *
     * @param uptimeMillis The absolute time at which the {@code msg} should be
     *                     delivered, using the
     *                     {@link SystemClock#uptimeMillis()} time-base.
     * @param msg          The message to send.
     * @return Returns true if the {@code msg} was successfully placed in
     * the message queue.  Returns false on failure, usually because
     * the looper processing the queue is exiting.  Note that a
     * result of true does not mean the message will be processed -- if
     * the looper is quit before the delivery time of the message
     * occurs then the message will be dropped.
     */
    @Override
    public final boolean sendMessageAtTime(Message msg, long uptimeMillis) {
        // Tag the message with this handler so that it is removed on destroy
        if (msg.obj == null) {
            // Runnables from post() arrive here with a null obj and get tagged too; messages
            // carrying their own obj survive destroy.
            msg.obj = this;
        }
        return super.sendMessageAtTime(msg, uptimeMillis);
    }

}

/*
 * Routes events from Recce to the host through the context's HostInterface. Each dispatch path
 * except dispatchEvent first checks that a context exists and has run a bundle. App and view
 * events are fire-and-forget and move to the UI thread. Result-returning calls block a non-UI
 * caller until the UI thread has produced the result, and executeAsync runs that blocking call on
 * a pool thread. When the bundle has not run or the host interface is null, the result methods
 * return a panic result instead of throwing.
 */
package com.meituan.android.recce.events;

import android.support.annotation.Nullable;

import com.dianping.networklog.Logan;
import com.meituan.android.recce.context.RecceContext;
import com.meituan.android.recce.exception.RecceException;
import com.meituan.android.recce.host.HostInterface;
import com.meituan.android.recce.utils.ThreadPoolManager;
import com.meituan.android.recce.utils.UiThreadUtil;

import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicReference;

public class RecceEventDispatcher implements EventDispatcher {
    private static final String TAG = "RecceEventDispatcher";
    private final RecceContext mRecceContext;

    public RecceEventDispatcher(@Nullable RecceContext context) {
        mRecceContext = context;

    }

    /**
     * On the UI thread the runnable runs inline, before this returns; from any other thread it is
     * handed to UiThreadUtil.runOnUiThread.
     */
    private void runOnUIThread(Runnable runnable) {
        if (!UiThreadUtil.isOnUiThread()) {
            UiThreadUtil.runOnUiThread(runnable);
        } else {
            runnable.run();
        }
    }

    @Override
    public void dispatchEvent(BaseRecceEvent event) {
        //do nothing
    }


    /**
     * 将App事件分发给宿主
     *
     * @param event
     */
    public void dispatch2Host(final AppRecceEvent event) {
        // With no context or no run bundle the event is logged and dropped, not queued.
        if (mRecceContext == null || !mRecceContext.hasRunBundle()) {
            Logan.w("RecceAppEventDispatcher: " + "null hostInterface", 3, new String[]{"Recce-Android"});
            return;
        }

        final HostInterface hostInterface = mRecceContext.getHostInterface();
        // A null host interface drops the event without logging.
        if (hostInterface != null) {
            runOnUIThread(() -> hostInterface.dispatchEvent(event.name(), event.data()));
        }
    }

    /**
     * recce 事件可以带返回值
     *
     * @param event
     * @return
     */
    public RecceEventResult dispatch2Recce(final RecceEvent event) {
        //bundle is not run, return a panic result
        if (mRecceContext == null || !mRecceContext.hasRunBundle()) {
            // Callers get a result object rather than null or an exception, so they can always
            // inspect getRecceException.
            return new RecceEventResult(RecceException.EVENT_DISPATCH_PANIC);
        }

        final HostInterface hostInterface = mRecceContext.getHostInterface();

        // On the UI thread the host is called directly, because waiting there for work queued to
        // the same thread could block it forever.
        if (!UiThreadUtil.isOnUiThread()) {
            final AtomicReference<RecceEventResult> reference = new AtomicReference<>();
            final AtomicBoolean done = new AtomicBoolean();
            // Monitor for the handoff; done and the result are set while holding it, so the
            // waiting thread cannot miss the notifyAll.
            final Object object = new Object();
            Runnable runnable = () -> {
                synchronized (object) {
                    //hostInterface可能为null，返回一个占位结果
                    if (hostInterface != null) {
                        reference.set(hostInterface.recceEventWithResult(event.deliveryType(), event.name(), event.data()));
                    } else {
                        reference.set(new RecceEventResult(RecceException.EVENT_DISPATCH_PANIC));
                    }
                    done.set(true);
                    object.notifyAll();
                }
            };

            //main thread can't wait , bundle thread need to wait for execute result of runnable just commit
            synchronized (object) {
                // The lock is already held when the runnable is posted, so its synchronized block
                // cannot run until this thread calls wait() and releases the monitor.
                UiThreadUtil.runOnUiThread(runnable);
                boolean interrupted = false;
                // An interrupt does not end the wait early; it is restored once the result is in.
                while (!done.get()) {
                    try {
                        object.wait();
                    } catch (InterruptedException e) {
                        interrupted = true;
                    }
                }
                if (interrupted) {
                    Thread.currentThread().interrupt();
                }
            }

            // Read after done is true under the same monitor, so the value the runnable set is
            // visible here.
            return reference.get();
        } else {
            //below is in ui thread
            RecceEventResult exception = new RecceEventResult(RecceException.EVENT_DISPATCH_PANIC);
            return hostInterface != null
                    ? hostInterface.recceEventWithResult(event.deliveryType(), event.name(), event.data()) : exception;
        }
    }

    /** Runs dispatch2Recce on a worker thread and hands its result to the callback there. */
    public void executeAsync(final RecceEvent event, final ExecuteCallback callback) {
        // The pool thread stays blocked inside dispatch2Recce until the UI thread answers, and the
        // callback never runs on the UI thread.
        ThreadPoolManager.getExecutor().execute(() -> callback.onResult(dispatch2Recce(event)));
    }

    /**
     * 将View的事件分发给宿主
     *
     * @param viewId
     * @param eventId
     * @param data
     */
    public void dispatch2View(final int viewId, final int eventId, final String data) {
        // Same guard as dispatch2Host: with no context or no run bundle, the event is logged and
        // dropped.
        if (mRecceContext == null || !mRecceContext.hasRunBundle()) {
            Logan.w("RecceViewEventDispatcher: " + "null hostInterface", 3, new String[]{"Recce-Android"});
            return;
        }

        final HostInterface hostInterface = mRecceContext.getHostInterface();
        if (hostInterface != null) {
            runOnUIThread(() -> hostInterface.dispatchEvent(viewId, eventId, data));
        }
    }

    /**
     * Same wait-for-the-UI-thread handoff as dispatch2Recce, but calls the host's
     * dispatchEventWithResult instead of recceEventWithResult.
     */
    @Override
    public RecceEventResult dispatchEventWithResult(RecceEvent event) {

        if (mRecceContext == null || !mRecceContext.hasRunBundle()) {
            return new RecceEventResult(RecceException.EVENT_DISPATCH_PANIC);
        }

        final HostInterface hostInterface = mRecceContext.getHostInterface();

        if (!UiThreadUtil.isOnUiThread()) {
            final AtomicReference<RecceEventResult> reference = new AtomicReference<>();
            final AtomicBoolean done = new AtomicBoolean();
            final Object object = new Object();
            Runnable runnable = () -> {
                synchronized (object) {
                    //hostInterface可能为null，返回一个占位结果
                    if (hostInterface != null) {
                        reference.set(hostInterface.dispatchEventWithResult(event.deliveryType(), event.name(), event.data()));
                    } else {
                        reference.set(new RecceEventResult(RecceException.EVENT_DISPATCH_PANIC));
                    }
                    done.set(true);
                    object.notifyAll();
                }
            };

            //main thread can't wait , bundle thread need to wait for execute result of runnable just commit
            synchronized (object) {
                UiThreadUtil.runOnUiThread(runnable);
                boolean interrupted = false;
                // Neither a spurious wakeup nor an interrupt ends the wait before the runnable has
                // set done.
                while (!done.get()) {
                    try {
                        object.wait();
                    } catch (InterruptedException e) {
                        interrupted = true;
                    }
                }
                // The interrupt flag is restored only after the result has arrived.
                if (interrupted) {
                    Thread.currentThread().interrupt();
                }
            }

            return reference.get();
        } else {
            //below is in ui thread
            RecceEventResult exception = new RecceEventResult(RecceException.EVENT_DISPATCH_PANIC);
            return hostInterface != null
                    ? hostInterface.dispatchEventWithResult(event.deliveryType(), event.name(), event.data()) : exception;
        }
    }

    /**
     * The viewId, eventId and data() calls happen inside the runnable, so a custom event's JSON is
     * built on the UI thread.
     */
    public void dispatch2View(ViewRecceEvent event) {
        if (mRecceContext == null || !mRecceContext.hasRunBundle()) {
            Logan.w("RecceViewEventDispatcher: " + "null hostInterface", 3, new String[]{"Recce-Android"});
            return;
        }

        final HostInterface hostInterface = mRecceContext.getHostInterface();
        if (hostInterface != null) {
            runOnUIThread(() -> hostInterface.dispatchEvent(event.viewId(), event.eventId(), event.data()));
        }
    }
}

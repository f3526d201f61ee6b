package com.meituan.msc.jse.bridge.queue;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;

/**
 * A bridge instance's threads: the JS queue thread and the native modules queue thread, each a
 * looper thread of its own, and the UI thread. An exception thrown by work on either queue thread
 * goes to the exception handler, when there is one, and the thread goes on.
 */
public final class ReactQueueConfigurationImpl implements ReactQueueConfiguration {
    private final HandlerThread jsThread;
    private final HandlerThread nativeModulesThread;
    public final Handler jsQueueHandler;
    public final Handler nativeModulesQueueHandler;
    public final Handler uiQueueHandler = new Handler(Looper.getMainLooper());

    private ReactQueueConfigurationImpl(ReactQueueConfigurationSpec spec, QueueThreadExceptionHandler exceptionHandler) {
        jsThread = new HandlerThread(spec.name + "-js");
        nativeModulesThread = new HandlerThread(spec.name + "-native-modules");
        jsThread.start();
        nativeModulesThread.start();
        jsQueueHandler = new GuardedHandler(jsThread.getLooper(), exceptionHandler);
        nativeModulesQueueHandler = new GuardedHandler(nativeModulesThread.getLooper(), exceptionHandler);
    }

    public static ReactQueueConfigurationImpl create(ReactQueueConfigurationSpec spec, QueueThreadExceptionHandler exceptionHandler) {
        return new ReactQueueConfigurationImpl(spec, exceptionHandler);
    }

    @Override
    public void destroy() {
        jsThread.quit();
        nativeModulesThread.quit();
    }

    private static final class GuardedHandler extends Handler {
        private final QueueThreadExceptionHandler exceptionHandler;

        GuardedHandler(Looper looper, QueueThreadExceptionHandler exceptionHandler) {
            super(looper);
            this.exceptionHandler = exceptionHandler;
        }

        @Override
        public void dispatchMessage(android.os.Message msg) {
            if (exceptionHandler == null) {
                super.dispatchMessage(msg);
                return;
            }
            try {
                super.dispatchMessage(msg);
            } catch (Exception e) {
                exceptionHandler.handleException(e);
            }
        }
    }
}

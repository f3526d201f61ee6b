/*
 * Chooses one shared platform when the class loads, depending on whether android.os.Build can be
 * found. On Android, callbacks are posted to the main looper, background work goes to a cached
 * pool of IdleThreadFactory threads, and the call adapter always wraps the given executor.
 * Elsewhere both executors are null, and createCallAdapter uses RawCallAdapterFactory when no
 * executor is given.
 */
package com.sankuai.meituan.retrofit2;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class Platform2 {
    public static final Platform2 PLATFORM;

    static {
        Platform2 platform;
        // Android is recognised by the presence of android.os.Build
        try {
            Class.forName("android.os.Build");
            platform = new AndroidPlatform();
        } catch (ClassNotFoundException unused) {
            platform = new Platform2();
        }
        PLATFORM = platform;
    }

    public static final class AndroidPlatform extends Platform2 {
        /**
         * Created once with the nested class; a cached pool reuses idle threads and adds new ones
         * as tasks arrive.
         */
        public static final ExecutorService THREAD_POOL = Executors.newCachedThreadPool(new IdleThreadFactory());

        public static final class MainThreadExecutor implements Executor {
            public final Handler handler = new Handler(Looper.getMainLooper());

            public void execute(Runnable runnable) {
                // Posting queues the runnable on the main thread, even when the caller is already
                // on it.
                this.handler.post(runnable);
            }
        }

        public AndroidPlatform() {
        }

        public CallAdapter.CallAdapterFactory createCallAdapter(Executor executor) {
            // Unlike the base class, this wraps the executor without checking it for null.
            return new ExecutorCallAdapterFactory(executor);
        }

        public Executor defaultCallbackExecutor() {
            return new MainThreadExecutor();
        }

        public Executor backgroundExecutor() {
            return THREAD_POOL;
        }
    }

    public static Platform2 getInstance() {
        return PLATFORM;
    }

    public CallAdapter.CallAdapterFactory createCallAdapter(Executor executor) {
        return executor != null ? new ExecutorCallAdapterFactory(executor) : RawCallAdapterFactory.INSTANCE;
    }

    public Executor defaultCallbackExecutor() {
        return null;
    }

    public Executor backgroundExecutor() {
        return null;
    }
}

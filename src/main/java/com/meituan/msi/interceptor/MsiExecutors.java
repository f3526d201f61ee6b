/*
 * Schedules API requests onto one of three threads: the UI thread, a serial pool, or the shared
 * "msi" thread pool. ApiTask builds the request's interceptor chain when it is constructed. It
 * dispatches itself according to ApiCapabilityChecker and runs the chain, turning an ApiException
 * into a negative callback.
 */
package com.meituan.msi.interceptor;

import com.meituan.msi.api.ApiCapabilityChecker;
import com.meituan.msi.api.ApiError;
import com.meituan.msi.api.ApiRequest;
import com.meituan.msi.api.ApiResponse;
import com.meituan.msi.api.ApiDispatcher;
import com.meituan.msi.bean.ApiException;
import com.meituan.msi.privacy.permission.MsiPermissionGuard;
import com.meituan.msi.util.ThreadUtils2;
import com.sankuai.android.jarvis.Jarvis;

import java.util.List;
import java.util.Map;
import java.util.concurrent.Executor;
import java.util.concurrent.PriorityBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public final class MsiExecutors {
    /**
     * A PriorityBlockingQueue is unbounded; 100 is only its initial capacity, so tasks are ordered
     * rather than rejected when the queue is full. The pool therefore never needs to grow beyond
     * its core size.
     */
    public static final PriorityBlockingQueue<Runnable> taskQueue = new PriorityBlockingQueue<>(100);
    public static final ThreadPoolExecutor executor;

    static {
        // Passes the same count twice, matching ThreadPoolExecutor's core and maximum sizes; an
        // 8-core device gets 9 threads, with a keep-alive of 0.
        int threads = Runtime.getRuntime().availableProcessors() + 1;
        executor = Jarvis.newThreadPoolExecutor(
                "msi", threads, threads,
                0, TimeUnit.MILLISECONDS, taskQueue);
    }

    /**
     * Comparable so the priority queue can order pending tasks. compareTo casts its argument to
     * ApiTask, so only ApiTask instances may be put in taskQueue.
     */
    public static final class ApiTask implements Runnable, Comparable {
        public final ApiRequest<?> request;
        public final InterceptorChain chain;
        public final Executor executor;

        public ApiTask(ApiRequest<?> request, List<Interceptor> externalInterceptors,
                ApiDispatcher apiProvider, MsiPermissionGuard permissionGuard) {
            this.request = request;
            // The chain is built here, but setHandlers must still be called before dispatch so
            // that the handler lookup at the end of the chain finds a map.
            this.chain = InterceptorChain.create(request, externalInterceptors, apiProvider, permissionGuard);
            this.executor = MsiExecutors.executor;
        }

        public void dispatch() {
            // The capability key is the scope and the name joined without a separator, checked
            // together with the request's source and channel.
            String apiKey = request.getScope() + request.getName();
            String mPageToken = request.getSource();
            String mToken = request.getChannel();
            // The main-thread check wins over the serial check; only requests that need neither go
            // to the shared pool.
            if (ApiCapabilityChecker.runsOnMainThread(apiKey, mPageToken, mToken)) {
                ThreadUtils2.runOnUiThread(this);
            } else if (ApiCapabilityChecker.runsSerially(apiKey, mPageToken, mToken)) {
                ThreadUtils2.SerialPool.serialExecute(this);
            } else {
                executor.execute(this);
            }
        }

        @Override
        public int compareTo(Object o) {
            // 按请求自身的顺序排序
            return request.compareTo(((ApiTask) o).request);
        }

        @Override
        public void run() {
            try {
                // The response is not used here; results reach the caller through the request
                // callback.
                chain.proceed(request);
            } catch (ApiException e) {
                // Falls back to client error 57992 when the exception carries no usable error.
                // Only ApiException is caught, so other runtime exceptions propagate to the
                // running thread.
                final ApiError apiError = ApiError.fromThrowable(e, ApiError.clientError(57992));
                final ApiResponse response = ApiResponse.negativeResponse(request, e, ApiResponse.InvokeType.callbackValue, apiError);
                ApiResponse.notifyNegativeResult(request.callback(), response);
            }
        }

        public void setHandlers(Map<String, ApiHandler<?>> handlers) {
            chain.setHandlers(handlers);
        }
    }

}

/*
 * Merges the outcomes of several concurrent resource-fetch tasks into one result for a downstream
 * callback. The first success wins. Errors are collected and forwarded only once the error count
 * reaches the expected task count, joined into a single message. After either outcome is
 * delivered, the downstream reference is cleared, so the downstream sees at most one result.
 * Delivery always happens on the main thread, and optional reporting to the offline report and the
 * processor listener runs alongside each outcome when the report flag is set.
 */
package com.meituan.android.recce.offline;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.meituan.android.recce.offline.RecceOfflineManager.FetchRecceOfflineProcessorListener;
import com.meituan.android.recce.offline.RecceOfflineManagerDivaRule.RecceOfflineSource;

import java.util.concurrent.atomic.AtomicInteger;

public class InternalResourceReadyCallback implements ResourceReadyCallback {
    private final static String TAG = "ResourceReadyCallback";

    /**
     * Static main-looper handler shared by all instances; used to move delivery onto the main
     * thread.
     */
    private final static Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Counts every error received, including those that arrive after an outcome was already
     * delivered.
     */
    private final AtomicInteger errorCount = new AtomicInteger(0);
    /**
     * Accumulates error messages, each followed by "|", until the last expected one is appended
     * without a separator.
     */
    private final StringBuffer stringBuffer = new StringBuffer();
    private final Context context;
    private final String businessId;
    /**
     * Set to null right after the first delivered outcome; every later success or error sees null
     * and delivers nothing.
     */
    private volatile ResourceReadyCallback resourceReadyCallback;
    private final RecceOfflineManagerType recceOfflineManagerType;
    private final long offlineRequestStartTime;
    private final long startTime;
    /**
     * Number of errors that must arrive before failure is reported; defaults to 2, one per
     * expected task.
     */
    private int concurrentTaskCount = 2;
    /**
     * False by default, so nothing is reported unless the flag is set before events arrive.
     */
    private boolean report;

    public InternalResourceReadyCallback(
            final Context context,
            final String businessId,
            final ResourceReadyCallback resourceReadyCallback,
            long offlineRequestStartTime,
            final RecceOfflineManagerType recceOfflineManagerType) {
        this.startTime = System.currentTimeMillis();
        this.offlineRequestStartTime = offlineRequestStartTime;
        // Keeps only the application context, so a short-lived context passed in is not retained.
        this.context = context.getApplicationContext();
        this.businessId = businessId;
        this.resourceReadyCallback = resourceReadyCallback;
        this.recceOfflineManagerType = recceOfflineManagerType;
    }

    /**
     * Takes the callback as a parameter, not from the field, because the caller nulls the field
     * right after this call; a posted runnable has already captured the instance. Runs inline on
     * the main thread and otherwise posts to the main looper.
     */
    private void onResourceErrorCallBack(final ResourceReadyCallback resourceReadyCallback, final String error) {
        if (resourceReadyCallback == null) {
            return;
        }

        if (isUIThread()) {
            resourceReadyCallback.onResourceError(error);
        } else {
            final Runnable runnable = new Runnable() {
                @Override
                public void run() {
                    resourceReadyCallback.onResourceError(error);
                }
            };

            handler.post(runnable);
        }
    }


    /**
     * Same threading rule as the error path: inline on the main thread, otherwise posted; a null
     * callback is ignored.
     */
    private void onResourceReadyCallBack(
            final ResourceReadyCallback resourceReadyCallback,
            final String filePath,
            final String version,
            final RecceOfflineSource recceOfflineSource) {
        if (resourceReadyCallback == null) {
            return;
        }

        if (isUIThread()) {
            resourceReadyCallback.onResourceReady(filePath, version, recceOfflineSource);
        } else {
            final Runnable runnable = new Runnable() {
                @Override
                public void run() {
                    resourceReadyCallback.onResourceReady(filePath, version, recceOfflineSource);
                }
            };

            handler.post(runnable);
        }
    }

    /**
     * Example with the default count of 2: error "a" makes the buffer "a|" and delivers nothing,
     * then error "b" makes count 2, and "a|b" is delivered and reported.
     */
    @Override
    public void onResourceError(final String error) {
            synchronized (this) {
                final int count = errorCount.incrementAndGet();
                {
                    StringBuilder stringBuilder = new StringBuilder();
                    stringBuilder.append("InternalResourceReadyCallback: onResourceError");
                    stringBuilder.append(", businessId is ").append(businessId);
                    stringBuilder.append(", count is ").append(count);
                    stringBuilder.append(", errorMessage is ").append(error);
                }
                synchronized (this) {
                    // A success that arrives first has already nulled the callback, so later
                    // errors only fall into the buffer branch.
                    if (resourceReadyCallback != null && count >= concurrentTaskCount) {
                        stringBuffer.append(error);
                        // The buffer is read again for reporting after this call, so the same
                        // combined message goes to the downstream callback and to both report
                        // sinks.
                        onResourceErrorCallBack(resourceReadyCallback, stringBuffer.toString());
                        resourceReadyCallback = null;

                        // report
                        if (report) {
                            RecceOfflineReport.onRecceOfflinePrepareFail(context, businessId, stringBuffer.toString(), recceOfflineManagerType);
                            final FetchRecceOfflineProcessorListener fetchRecceOfflineProcessorListener = RecceOfflineManager.getFetchRecceOfflineProcessorListener();
                            if (fetchRecceOfflineProcessorListener != null) {
                                fetchRecceOfflineProcessorListener.onOfflinePrepareFail(businessId, stringBuffer.toString());
                            }
                        }
                    } else {
                        // Errors that are not the last expected one, and errors after delivery,
                        // are kept here with a "|" separator.
                        stringBuffer.append(error);
                        stringBuffer.append("|");
                    }
                }
            }
    }


    /**
     * Any success wins, even after earlier errors were buffered; those buffered errors are never
     * delivered.
     */
    @Override
    public void onResourceReady(
            final String filePath,
            final String version,
            final RecceOfflineSource recceOfflineSource) {
            synchronized (this) {
                {
                    StringBuilder stringBuilder = new StringBuilder();
                    stringBuilder.append("InternalResourceReadyCallback: onResourceReady");
                    stringBuilder.append(", businessId is ").append(businessId);
                    stringBuilder.append(", path is ").append(filePath);
                }

                synchronized (this) {
                    if (resourceReadyCallback != null) {
                        onResourceReadyCallBack(resourceReadyCallback, filePath, version, recceOfflineSource);
                        resourceReadyCallback = null;
                        // report
                        if (report) {
                            RecceOfflineReport.onRecceOfflinePrepareSuccess(context, businessId, version, offlineRequestStartTime, startTime, recceOfflineManagerType);
                            final FetchRecceOfflineProcessorListener fetchRecceOfflineProcessorListener = RecceOfflineManager.getFetchRecceOfflineProcessorListener();
                            if (fetchRecceOfflineProcessorListener != null) {
                                // The last argument is true only when the source is PRESET.
                                fetchRecceOfflineProcessorListener.onOfflinePrepareSuccess(businessId, version, recceOfflineSource == RecceOfflineSource.PRESET);
                            }
                        }
                    }
                }
            }
    }

    /**
     * Reports the start of preparation; setReport must be called before this and before any
     * result, or those reports are skipped.
     */
    public void onStart() {
        if (report) {
            RecceOfflineReport.onRecceOfflinePrepareStart(context, businessId, recceOfflineManagerType);
            final FetchRecceOfflineProcessorListener fetchRecceOfflineProcessorListener = RecceOfflineManager.getFetchRecceOfflineProcessorListener();
            if (fetchRecceOfflineProcessorListener != null) {
                fetchRecceOfflineProcessorListener.onOfflinePrepareStart(businessId);
            }
        }
    }

    private boolean isUIThread() {
        return Looper.getMainLooper() == Looper.myLooper();
    }
    /**
     * With 1, the first error is delivered at once; with 3, two errors are buffered and the third
     * triggers delivery.
     */
    public void setConcurrentTaskCount(int count) {
        this.concurrentTaskCount = count;
    }

    public void setReport(boolean report) {
        this.report = report;
    }
}

package com.sankuai.meituan.retrofit2.ext;

import com.sankuai.meituan.common.net.request.NetRequest2;

import java.util.List;

/**
 * Timing and outcome of the request the current thread is running; each thread that runs a call
 * has its own instance until {@link #finish()} or {@link #release()}.
 */
public final class RequestMetrics {
    private static final ThreadLocal<RequestMetrics> CURRENT = new ThreadLocal<>();

    private NetRequest2 request;
    private String tag;
    private long execTime = -1;
    private long startTime = -1;
    private long endTime = -1;
    private List<String> colorTags;
    private Throwable error;
    private final java.util.concurrent.ConcurrentHashMap<String, Object> statistics = new java.util.concurrent.ConcurrentHashMap<>();

    public static RequestMetrics getInstance() {
        RequestMetrics metrics = CURRENT.get();
        if (metrics == null) {
            metrics = new RequestMetrics();
            CURRENT.set(metrics);
        }
        return metrics;
    }

    /** Ends the current thread's record after a synchronous call. */
    public static void finish() {
        CURRENT.remove();
    }

    /** Ends the current thread's record after an asynchronous call. */
    public static void release() {
        CURRENT.remove();
    }

    public void setRequest(NetRequest2 request) {
        this.request = request;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public void setExecTime(long execTime) {
        this.execTime = execTime;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }

    public void setColorTags(List<String> colorTags) {
        this.colorTags = colorTags;
    }

    public void setError(Throwable error) {
        this.error = error;
    }

    /** The timing intervals of each full-link hop the response went through. */
    private final List<Object> fullLinkIntervals = new java.util.concurrent.CopyOnWriteArrayList<>();

    public void addFullLinkIntervalModel(Object model) {
        fullLinkIntervals.add(model);
    }

    public List<Object> getFullLinkIntervals() {
        return fullLinkIntervals;
    }

    /** Extra entries that interceptors attach to this request's report. */
    public java.util.Map<String, Object> getStatistics() {
        return statistics;
    }

    /** The request's backup URLs (its other server addresses); null without a request. */
    public List<String> getIps() {
        return request == null ? null : request.getBackupUrls();
    }
}

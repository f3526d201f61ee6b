/*
 * Routes each outgoing Request to one of the shared HttpService instances: the default HTTP
 * service, or the failover service built over the tunnel, which serves both the long connection
 * (type 2) and QUIC (type 5). The choice depends on remote NetConfig lists, tunnel support and
 * network probes. exec is the entry point: when concurrency control is on, a sampled request below
 * High priority is handed to a queueing observable instead of running at once. Queued requests
 * wait in requestQueue, and processNextRequest drains them, taking a semaphore permit for each.
 * releasePermit returns a permit once per reqId recorded in activeReqIds. setMaxConcurrentRequests
 * turns control on and sizes the permits, while cancelConcurrencyControl turns it off and lets the
 * queue drain without permits.
 */
package com.dianping.nvnetwork.fork;

import android.content.Context;
import android.os.Build;
import android.os.Process;

import androidx.annotation.NonNull;

import com.dianping.monitor.impl.DefaultMonitorService;
import com.dianping.nvnetwork.NVGlobal;
import com.dianping.nvnetwork.NetConfig;
import com.dianping.nvnetwork.Request;
import com.dianping.nvnetwork.RequestStatistics;
import com.dianping.nvnetwork.Response;
import com.dianping.nvnetwork.debug.DebugEvent;
import com.dianping.nvnetwork.debug.NVDebugEventCode;
import com.dianping.nvnetwork.failover.FailoverHttpService;
import com.dianping.nvnetwork.http.HttpService;
import com.dianping.nvnetwork.http.impl.RxDefaultHttpService;
import com.dianping.nvnetwork.shark.TunnelStateListener;
import com.dianping.nvnetwork.shark.monitor.NetMonitorStatus;
import com.dianping.nvnetwork.shark.monitor.NetQualityMonitor;
import com.dianping.nvnetwork.shark.monitor.NetStatusMonitor;
import com.dianping.nvnetwork.tunnel2.TunnelService;
import com.dianping.nvnetwork.util.NetUtils;
import com.dianping.nvnetwork.util.RequestIdGenerator;
import com.dianping.nvtunnelkit.core.TaskScheduler;
import com.dianping.nvtunnelkit.utils.NetworkUtils2;
import com.meituan.android.common.kitefly.KiteUtils;
import com.meituan.android.risk.mapi.bean.PriorityHolder;
import com.meituan.mquic.base.probe.UdpProbeManager;
import com.sankuai.android.jarvis.Jarvis;
import com.sankuai.meituan.common.net.request.NetControllerCenterService;
import com.sankuai.meituan.common.net.request.NetRequest2;
import com.sankuai.meituan.common.net.request.RequestDelegate;
import com.sankuai.meituan.common.net.request.RequestPriority;
import com.sankuai.meituan.mquic.MQuicManager;

import java.io.InputStream;
import java.net.URL;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.PriorityBlockingQueue;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.Semaphore;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

import rx.Observable;
import rx.Subscriber;

/**
 * 根据配置在 HTTP、Shark 长连接与 QUIC 通道之间选择服务，并支持按优先级的并发请求管控。
 */
public final class RxForkHttpService implements HttpService {
    
    /**
     * Volatile so that the double-checked locking in getInstance never hands another thread a
     * reference to a partly constructed object.
     */
    public static volatile RxForkHttpService instance;

    /**
     * These three services are static and so shared by every instance; the constructor creates
     * each one only while it is still null. failoverService and tunnel stay null unless the tunnel
     * is supported or tunnel init is enabled, and in that case chooseService always returns
     * defaultHttpService.
     */
    public static FailoverHttpService failoverService;
    public static RxDefaultHttpService defaultHttpService;
    public static TunnelService tunnel;
    
    /**
     * Fixed once in the constructor. It gates the priority and queueing logic in exec and the QUIC
     * switch choice. When false, the long connection is limited to whitelisted hosts in
     * chooseService and chooseServiceByHost.
     */
    public final boolean tunnelSupported;
    
    // 优先级任务队列 - 存储所有待执行的任务
    public final PriorityBlockingQueue<Request> requestQueue = new PriorityBlockingQueue<>(
            40, PriorityComparator.PRIORITY_COMPARATOR);
    
    // 用于存储 reqId -> Subscriber 的映射，便于回调
    public final ConcurrentHashMap<String, Subscriber<? super Response>> subscribers = new ConcurrentHashMap<>();
    
    /**
     * 跟踪正在执行的请求，用于并发控制。
     *
     * <p>记录已获取 permits 且尚未结束的 reqId。结束时只有 reqId 仍在集合中才会 release 一次，
     * 避免重复释放导致 permits 超发。</p>
     */
    public final Set<String> activeReqIds = Collections.newSetFromMap(new ConcurrentHashMap<String, Boolean>());
    
    /**
     * 并发控制标志，控制是否启用并发控制
     */
    public final AtomicBoolean concurrencyControlEnabled = new AtomicBoolean(false);
    
    // 最大并发请求数配置
    public volatile int maxConcurrentRequests;
    
    /**
     * 获取许可失败时用于定时重试的调度器。
     */
    public volatile ScheduledExecutorService scheduler;
    
    /**
     * 调度线程运行标志，确保只有一个调度线程在运行。
     */
    public final AtomicBoolean schedulerRunning = new AtomicBoolean(false);
    
    public volatile AtomicInteger requestCounter = new AtomicInteger(0);
    
    // 信号量控制器 - 控制最大并发数
    public volatile Semaphore permits;
    
    /**
     * Double-checked lazy creation of the cached instance. It passes the application context, so
     * the cached object never holds on to an Activity context.
     */
    public static RxForkHttpService getInstance(Context context) {
        if (instance == null) {
            synchronized (RxForkHttpService.class) {
                if (instance == null) {
                    instance = new RxForkHttpService(context.getApplicationContext());
                }
            }
        }
        return instance;
    }
    
    public RxForkHttpService(Context context) {
        Context appContext = context.getApplicationContext();
        // The default HTTP service is created first because the failover service below wraps it.
        if (defaultHttpService == null) {
            defaultHttpService = new RxDefaultHttpService();
        }
        this.tunnelSupported = NetworkUtils2.isTunnelSupported(appContext);
        // The tunnel is built when the device supports it or when config forces tunnel init. The
        // failover service needs both the default service and this tunnel, so it is created after
        // them under the same condition.
        if (tunnel == null && (this.tunnelSupported || NetConfig.getInstance().isTunnelInitEnabled())) {
            tunnel = new TunnelService(appContext);
        }
        
        if (failoverService == null && (this.tunnelSupported || NetConfig.getInstance().isTunnelInitEnabled())) {
            failoverService = new FailoverHttpService(defaultHttpService, tunnel);
        }
        
        // A default of 4 is only a starting value. No semaphore exists until
        // setMaxConcurrentRequests is called, so concurrency control stays off until then.
        this.maxConcurrentRequests = 4;
    }
    
    /**
     * 添加隧道监听器
     * @param listener 监听器
     */
    public final void addTunnelListener(@NonNull TunnelStateListener listener) {
        // Locks on this instance while reading the static tunnel and copies it to a local, so the
        // null check and addListener use the same reference.
        synchronized (this) {
            TunnelService currentTunnel = tunnel;
            if (currentTunnel != null) {
                currentTunnel.addListener(listener);
            }
        }
    }
    
    /**
     * 添加TCP隧道连接
     * 
     * @param expectedCount 期望的连接数量
     */
    public final void addTcpTunnel(int expectedCount) {
        // The priority is a fixed VeryHigh used only in the log line. The connection count is
        // passed straight to the tunnel, and nothing happens when no tunnel exists.
        RequestPriority priority = RequestPriority.VeryHigh;
        if (tunnel != null) {
            KiteUtils.logWarning("RxForkHttpService", 
                    "addTcpTunnel, priority:" + priority.getValue() + ", connectionCount:" + expectedCount);
            tunnel.addTcpConnections(expectedCount);
        }
    }
    
    /**
     * 取消并发请求管控
     */
    public final synchronized void cancelConcurrencyControl() {
        // The log is written on every call, even when control is already off and nothing else
        // happens.
        KiteUtils.logWarning("RxForkHttpService", "取消并发请求管控");
        
        // compareAndSet lets only the call that actually switches control from on to off do the
        // teardown. Repeated calls while control is already off do nothing.
        if (concurrencyControlEnabled.compareAndSet(true, false)) {
            try {
                // 尝试释放许可，避免阻塞在 acquire 上
                int waitingSize = requestQueue.size();
                if (permits != null && waitingSize > 0) {
                    // Releases one permit for each queued request, so 3 waiting requests add 3
                    // permits. This way a thread waiting in tryAcquire is not left stuck after
                    // control ends.
                    permits.release(waitingSize);
                }
            } catch (Exception ignore) {
            }
            
            // 开始处理队列中的下一个请求（如果有）
            if (!requestQueue.isEmpty()) {
                // With the flag now false, processNextRequest polls one request without a permit.
                // The finally block in executeRequest then calls processNextRequest again, so the
                // queue drains one request after another until it is empty.
                processNextRequest();
            }
            
            try {
                if (scheduler != null) {
                    // Stops the periodic retry task and drops the executor. A later
                    // setMaxConcurrentRequests then creates a fresh scheduler.
                    scheduler.shutdown();
                    scheduler = null;
                }
            } finally {
                // Cleared in finally so the next time control is enabled, a permit failure can
                // schedule a retry task again.
                schedulerRunning.set(false);
            }
        }
    }
    
    /**
     * 执行超时的请求
     */
    public final boolean executeTimedOutRequest() {
        // 获取最大等待时间
        int maxWaitTime = RequestDelegate.getMaxWaitTime();
        // A non-positive value from RequestDelegate means it is not set, and the NetConfig queue
        // wait limit is used instead.
        if (maxWaitTime <= 0){
            maxWaitTime = NetConfig.getInstance().getMaxQueueWaitTime();
        }
        
        // Only the head of the priority queue is checked. That is the request the comparator ranks
        // first, not necessarily the one that has waited longest, so a long-waiting low-priority
        // request is promoted only once it reaches the head.
        Request request = requestQueue.peek();
        if (request != null) {
            long actualWaitTime = System.currentTimeMillis() - request.getWaitStartTime();
            // For example, with maxWaitTime 3000 and a head that has waited 3500 ms, the request
            // runs without a permit and is never added to activeReqIds, so releasePermit does not
            // return a permit for it. remove returning false means another thread already took the
            // request, which keeps it from running twice.
            if (actualWaitTime >= maxWaitTime && requestQueue.remove(request)) {
                try {
                    KiteUtils.logWarning("RxForkHttpService", 
                        "请求超过最大等待时间 (" + actualWaitTime + "ms)，直接执行，req:" + request.reqId());
                    ((DefaultMonitorService) NVGlobal.monitorService()).pvShark(
                            request.getWaitStartTime(), "shark_request_wait_timeout", 
                            0, 0, 0, 0, 0, 0, 0, (int) actualWaitTime, null, null,
                            100, request.url(), null,
                            request.method(), null, null, null, null, null);
                } catch (Throwable ignored) {
                }
                
                // 直接执行这个请求
                executeRequest(request);
                // Returns true so the caller knows one request was dispatched on this call and
                // does not also take a permit.
                return true;
            }
        }
        return false;
    }
    
    @Override
    public final Observable<Response> exec(final Request optionalRequest) {
        try {
            // Throws NullPointerException when the controller service is missing. That is caught
            // below, so the request falls through to the direct path, where the same check turns
            // it into Observable.error.
            Objects.requireNonNull(NetControllerCenterService.getInstance());
            // The NetRequest2 is stored in the request's inner extras, so the direct path,
            // executeRequest and later retries all reuse the same object instead of creating their
            // own.
            NetRequest2 requestInfo = optionalRequest.getInnerExtra("requestInfo", NetRequest2.class);
            if (requestInfo == null) {
                requestInfo = new NetRequest2(optionalRequest.url(), optionalRequest.reqId());
                optionalRequest.setInnerExtra("requestInfo", requestInfo);
            }
            
            if (RequestDelegate.isRetryEnabled()) {
                // Color tags become backup URLs only when retry is enabled.
                requestInfo.setBackupUrls(optionalRequest.getColorTags());
            }
            
            // 获取请求优先级
            PriorityHolder priorityHolder = RequestDelegate.getRiskInfo(requestInfo, "shark");
            
            // The risk extras are copied into the perf map only when both sides exist, since
            // either can be null.
            if (requestInfo.getExtras() != null && optionalRequest.getPerfExtraMap() != null) {
                optionalRequest.getPerfExtraMap().put("extraInfo", requestInfo.getExtras());
            }
            
            // Priority assignment and queueing apply only when the tunnel is supported and the
            // request is sampled with a non-null priority holder. Every other request skips
            // straight to direct execution.
            if (this.tunnelSupported) {
                if (RequestDelegate.isSampled() && priorityHolder != null) { // 命中抽样
                    Object threadPriorityObj = optionalRequest.getInnerExtra("threadPriorityWhenVeryHigh");
                    // The calling thread's priority is raised only for VeryHigh requests that
                    // carry an Integer thread priority inside NetUtils' allowed range. The before
                    // and after values are recorded in the perf map.
                    if (priorityHolder.getPriority() == RequestPriority.VeryHigh
                            && threadPriorityObj instanceof Integer
                            && NetUtils.isWithinSmallRange((Integer) threadPriorityObj)) { // 记录当前线程优先级（保留原值）
                        optionalRequest.getPerfExtraMap().put("beforeThreadPriority", Process.getThreadPriority(Process.myTid()));
                        // 设置请求线程优先级
                        Process.setThreadPriority((Integer) threadPriorityObj);
                        
                        optionalRequest.getPerfExtraMap().put("afterThreadPriority", threadPriorityObj);
                    }
                    
                    // 请求优先级
                    optionalRequest.setPriority(priorityHolder.getPriority().getValue());
                    
                    // 启用并发管控且优先级不是 VeryHigh、High 时进入等待队列
                    if (concurrencyControlEnabled.get()
                            && priorityHolder.getPriority() != RequestPriority.VeryHigh
                            && priorityHolder.getPriority() != RequestPriority.High) {
                        // 进入等待队列
                        return Observable.create(new QueueEnqueueOnSubscribe(this, optionalRequest, 0));
                    }
                }
            } // 其余优先级直接执行
        } catch (Exception e) {
            // Any failure in the priority step is only logged, and the request continues to the
            // direct path, so control problems never block a request.
            e.printStackTrace();
            androidx.core.math.CommonUtils.logWarning("exec with request control exception, req:" + optionalRequest.reqId() + ", msg:" + e.getMessage());
        }
        
        try {
            Objects.requireNonNull(NetControllerCenterService.getInstance());
            NetRequest2 requestInfo = optionalRequest.getInnerExtra("requestInfo", NetRequest2.class);
            // The request-start hook gets the stored NetRequest2, or a fresh one built from the
            // URL and reqId when none was stored.
            RequestDelegate.onRequestStart(requestInfo != null ? requestInfo : new NetRequest2(optionalRequest.url(), optionalRequest.reqId()));
            
            // A request with a body must carry Content-Type. In debug builds an AssertionError is
            // thrown; being an Error, it escapes the catch(Exception) below and reaches the
            // caller. In release builds a form-urlencoded Content-Type is added instead.
            if (optionalRequest.input() != null) {
                Map<String, String> headers = optionalRequest.headers();
                if (headers == null || !hasContentTypeHeader(headers)) {
                    if (NVGlobal.debug()) {
                        throw new AssertionError("request body is not empty and must be set http header Content-Type");
                    } else {
                        optionalRequest.addHeaders("Content-Type", "application/x-www-form-urlencoded");
                    }
                }
            }
            
            // add shark trace id
            optionalRequest.addHeaders("M-SHARK-TRACEID", RequestIdGenerator.getInstance().generate());
            
            // chooseService can throw, for example on a malformed URL or when reading the body
            // size fails. The catch below turns that into Observable.error rather than a thrown
            // exception.
            HttpService httpService = chooseService(optionalRequest);
            // 请求计数器监控
            if (httpService instanceof FailoverHttpService) {
                DebugEvent.dispatchEmptyEvent(NVDebugEventCode.NV_DEBUG_EVENT_CODE_SHARK_CIP_REQUEST_COUNT_ADD);
            } else {
                DebugEvent.dispatchEmptyEvent(NVDebugEventCode.NV_DEBUG_EVENT_CODE_SHARK_HTTP_REQUEST_COUNT_ADD);
            }
            return httpService.exec(optionalRequest);
        } catch (Exception e) {
            e.printStackTrace();
            return Observable.error(e);
        }
    }
    
    /**
     * 取消TCP隧道连接
     */
    public final void drainTcpTunnel() {
        // As in addTcpTunnel, the priority is used only in the log, and nothing happens without a
        // tunnel.
        RequestPriority priority = RequestPriority.VeryHigh;
        if (tunnel != null) {
            KiteUtils.logWarning("RxForkHttpService", 
                    "drainTcpTunnel, priority:" + priority.getValue());
            tunnel.drainTcpConnections();
        }
    }
    
    /**
     * 直接执行请求，不进行并发控制
     */
    public final Observable<Response> execWithTunnelType(final Request request, final int tunnelType) {
        // Skips chooseService, the Content-Type check and the trace id. Only tunnel types 2 and 5
        // can reach the failover service, and only while the long connection is not disabled;
        // every other type returns the default service.
        HttpService httpService = selectHttpService(request, tunnelType, "");
        // 请求计数器监控 (同 exec 方法中的逻辑)
        if (httpService instanceof FailoverHttpService) {
            DebugEvent.dispatchEmptyEvent(NVDebugEventCode.NV_DEBUG_EVENT_CODE_SHARK_CIP_REQUEST_COUNT_ADD);
        } else {
            DebugEvent.dispatchEmptyEvent(NVDebugEventCode.NV_DEBUG_EVENT_CODE_SHARK_HTTP_REQUEST_COUNT_ADD);
        }
        return httpService.exec(request);
    }
    
    /**
     * 执行请求操作（含等待时间埋点）
     */
    public final void executeRequest(Request request) {
        try {
            // Same null check and start hook as exec. A failure here goes to the catch block,
            // which returns the permit and reports the error to the waiting subscriber.
            Objects.requireNonNull(NetControllerCenterService.getInstance());
            NetRequest2 requestInfo = request.getInnerExtra("requestInfo", NetRequest2.class);
            RequestDelegate.onRequestStart(requestInfo != null ? requestInfo : new NetRequest2(request.url(), request.reqId()));
            
            // 记录等待结束时间
            request._internalSetWaitEndTime(System.currentTimeMillis());
            long queueTime = request.getWaitEndTime() - request.getWaitStartTime();
            request.getPerfExtraMap().put("queueWaitTime", String.valueOf(queueTime));
            request.getPerfExtraMap().put("queueWaitCount", String.valueOf(requestQueue.size()));
            // Counts requests in flight as the configured maximum minus the free permits, so max 4
            // with 1 free gives 3. It expects the semaphore that setMaxConcurrentRequests creates.
            // The count is negative when more permits are free than the maximum, for example after
            // cancelConcurrencyControl released extra ones, and then it is not recorded.
            int runCount = maxConcurrentRequests - permits.availablePermits();
            if (runCount >= 0) {
                request.getPerfExtraMap().put("parallelReqCount", String.valueOf(runCount));
            }
            
            // Same body and Content-Type rule as in exec. A debug AssertionError skips the catch
            // block, but the finally block still runs.
            if (request.input() != null) {
                Map<String, String> headers = request.headers();
                if (headers == null || !hasContentTypeHeader(headers)) {
                    if (NVGlobal.debug()) {
                        throw new AssertionError("request body is not empty and must be set http header Content-Type");
                    } else {
                        request.addHeaders("Content-Type", "application/x-www-form-urlencoded");
                    }
                }
            }
            // add shark trace id
            request.addHeaders("M-SHARK-TRACEID", RequestIdGenerator.getInstance().generate());
            
            if (NVGlobal.debug()) {
                KiteUtils.debugLog("开始执行, 排队开始时间:" + request.getWaitStartTime()
                        + ", 排队结束时间:" + request.getWaitEndTime() + ""
                        + queueTime + "" + (requestQueue.size()) + ""
                        + runCount + ", url:" + request.url());
            }
            
            KiteUtils.logWarning("RxForkHttpService", "" + request.reqId());
            // 选择 http 服务
            HttpService httpService = chooseService(request);
            // 请求计数器监控 (同 exec 方法中的逻辑)
            if (httpService instanceof FailoverHttpService) {
                DebugEvent.dispatchEmptyEvent(NVDebugEventCode.NV_DEBUG_EVENT_CODE_SHARK_CIP_REQUEST_COUNT_ADD);
            } else {
                DebugEvent.dispatchEmptyEvent(NVDebugEventCode.NV_DEBUG_EVENT_CODE_SHARK_HTTP_REQUEST_COUNT_ADD);
            }
            
            // The request is subscribed here rather than by the caller. doOnTerminate runs
            // RequestCompleteAction on both success and error, and RequestResponseAction and
            // RequestErrorAction receive the outcome. All three get this service and the request.
            httpService.exec(request).doOnTerminate(new RequestCompleteAction(this, request))
                    .subscribe(new RequestResponseAction(this, request), new RequestErrorAction(this, request));
        } catch (Exception e) {
            // A synchronous failure returns the permit first; this does nothing if the reqId was
            // never tracked. The error is then delivered to the subscriber registered under this
            // reqId.
            releasePermit(request.reqId());
            onRequestError(request.reqId(), e);
            KiteUtils.logWarningException("RxForkHttpService", "executeRequest, req:" + request.reqId() + ", exception", e);
        } finally {
            // While control is off, each dispatched request pulls the next queued one, which is
            // what chains the queue drain.
            if (!concurrencyControlEnabled.get()) {
                KiteUtils.debugLog("已取消并发管控，直接取队列下一个请求");
                processNextRequest();
            }
        }
    }
    
    /**
     * Maps a tunnel type to a service. Both 2 (long connection) and 5 (used by chooseService for
     * QUIC) return the failover service when it exists and the long connection is not disabled.
     * The request's own flags tell the two cases apart. Any other value, or an unavailable
     * failover service, logs the route and returns the default service.
     */
    public final HttpService selectHttpService(Request request, int tunnelInt, String requestUrl) {
        HttpService httpService = defaultHttpService;
        switch (tunnelInt) {
            case 2:
            case 5:
                if (failoverService != null && !NetConfig.getInstance().isSharkDisabled()) {
                    httpService = failoverService;
                } else {
                    ForkRouteLogger.logRoute(request, "", requestUrl);
                }
                break;
            default:
                httpService = defaultHttpService;
                ForkRouteLogger.logRoute(request, "", requestUrl);
                break;
        }
        return httpService;
    }
    
    /**
     * url is the host-plus-path key that chooseService builds. An exact match in the QUIC
     * blacklist is checked first, then any blacklisted prefix. Either list may be null, and with
     * both null the result is false.
     */
    public final boolean isInBlacklist(final String url) {
        // 检查黑名单
        Set<String> blackList = NetConfig.getInstance().getQuicBlackList();
        Set<String> blackPrefixList = NetConfig.getInstance().getQuicBlackPrefixList();
        if ((blackList != null && blackList.contains(url))) {
            return true;
        } else // 检查黑名单前缀
            if (blackPrefixList != null) {
                for (String prefix : blackPrefixList) {
                    if (url.startsWith(prefix)) {
                        return true;
                    }
                }
            }
        return false;
    }
    
    /**
     * Header names are matched ignoring case, so "content-type" also counts. A null map means no
     * header.
     */
    public final boolean hasContentTypeHeader(final Map<String, String> headers) {
        if (headers == null) return false;
        for (Map.Entry<String, String> entry : headers.entrySet()) {
            if (entry.getKey().equalsIgnoreCase("Content-Type")) return true;
        }
        return false;
    }
    
    /**
     * 请求出错处理
     */
    public final void onRequestError(String reqId, Throwable throwable) {
        // Removing the subscriber before calling it means each reqId gets at most one error
        // through this method. An unsubscribed subscriber is skipped.
        Subscriber<? super Response> subscriber = subscribers.remove(reqId);
        if (subscriber != null && !subscriber.isUnsubscribed()) {
            subscriber.onError(throwable);
        }
    }
    
    /**
     * 处理队列中的下一个请求
     */
    public final void processNextRequest() {
        // Each call dispatches at most one request. The three modes are: control off (take the
        // next request with no permit), an overdue head (run it with no permit), or a normal
        // permit acquisition.
        try {
            // 检查并发控制是否启用，如果关闭则直接取队列下一个请求
            if (!concurrencyControlEnabled.get()) {
                // Without control, no permit is taken and the reqId is not tracked.
                // executeRequest's finally block calls back here to keep draining.
                Request nextRequest = requestQueue.poll();
                if (nextRequest != null) {
                    KiteUtils.debugLog("" + nextRequest.url());
                    executeRequest(nextRequest);
                }
                return;
            }
            
            // 先执行等待超时的请求
            if (executeTimedOutRequest()) {
                return;
            }
            
            // Waits up to 100 ms for a slot. The reqId is added to activeReqIds before execution
            // so that releasePermit later finds it and returns exactly this permit.
            if (permits != null && permits.tryAcquire(100, TimeUnit.MILLISECONDS)) {
                Request nextRequest = requestQueue.poll();
                if (nextRequest != null) {
                    activeReqIds.add(nextRequest.reqId());
                    executeRequest(nextRequest);
                } else {
                    // 没有可用的任务，释放刚获取的许可
                    permits.release();
                }
            } else if (schedulerRunning.compareAndSet(false, true) && scheduler != null) {
                // 获取许可失败，由调度器定时重试；原子操作确保只有一个调度任务在运行
                int retryInterval = NetConfig.getInstance().getQueueRetryInterval();
                int maxRetries = NetConfig.getInstance().getQueueMaxRetries();
                
                scheduler.scheduleWithFixedDelay(
                        new PriorityScheduleTask(this, maxRetries),
                        0,
                        retryInterval,
                        TimeUnit.MILLISECONDS
                );
            }
        } catch (Exception e) {
            // Any exception, including an interruption during tryAcquire, is logged, and a retry
            // through ForkRunnable is posted to TaskScheduler one second later.
            KiteUtils.logWarningException("RxForkHttpService", "processNextRequest exception", e);
            TaskScheduler.getInstance().postDelayed(new ForkRunnable(this, 0), 1000);
        }
    }
    
    /**
     * 安全释放一个执行槽（信号量许可），仅释放一次。
     * <p>同时会清理 activeReqIds 中的相关标记，避免重复释放导致 permits 超发。</p>
     */
    public final void releasePermit(final String reqId) {
        
        // A null semaphore means control was never enabled, so no request holds a permit.
        if (permits == null) return; // 从未启用并发管控，无需释放
        
        // 只有在确实存在 active 记录时才释放
        if (activeReqIds.contains(reqId)) {
            try {
                permits.release();
                KiteUtils.debugLog("释放并发槽位, reqId: " + reqId);
            } catch (Exception e) {
                KiteUtils.logWarningException("RxForkHttpService", "", e);
            } finally {
                activeReqIds.remove(reqId);
            }
        }
    }
    
    /**
     * Used for HTTPS URLs. The tunnel type comes from config, and in debug builds a forced tunnel
     * value overrides it.
     */
    public final HttpService chooseServiceByHost(Request request, String httpsUrl, String requestUrl) {
        HttpService service = defaultHttpService;
        List<String> weakNetRouteList = NetConfig.getInstance().getWeakNetRouteList();
        int tunnelInt = NetConfig.getInstance().getTunnelType();
        if (NVGlobal.debug() && NVGlobal.forceTunnel() != -1) {
            tunnelInt = NVGlobal.forceTunnel();
        }
        
        // Without a weak-network route list, or with tunnel type 4, the default service is always
        // used.
        if (weakNetRouteList == null || weakNetRouteList.isEmpty() || tunnelInt == 4) {
            service = defaultHttpService;
            ForkRouteLogger.logRoute(request, "", requestUrl);
        } else {
            if (NetConfig.getInstance().isSharkDisabled()) {
                service = defaultHttpService;
                ForkRouteLogger.logRoute(request, "", requestUrl);
            } else if ((weakNetRouteList.contains(httpsUrl) || (weakNetRouteList.size() == 1 && weakNetRouteList.contains("*"))) && // 白名单。当前域名在白名单里
                    tunnelInt == 2 &&
                    NetConfig.getInstance().isWeakNetSharkEnabled() && // Shark 弱网开关开启
                    !NetConfig.getInstance().isInSilentWindow()) { // 没有命中静默窗口
                service = failoverService;
            } else {
                service = defaultHttpService;
                ForkRouteLogger.logRoute(request, "", requestUrl);
            }
        }
        // 不支持隧道时，只有白名单内的 URL 才走长连接
        if (!tunnelSupported && (service == failoverService)) {
            HashSet<String> h2HostSet = (HashSet<String>) NetConfig.getInstance().getSharkUrlWhiteList();
            if (!h2HostSet.contains("*") && !h2HostSet.contains(httpsUrl)) {
                service = defaultHttpService;
                ForkRouteLogger.logRoute(request, "", requestUrl);
            }
        }
        return service;
    }
    
    /**
     * 根据配置为请求选择 HTTP、长连接或 QUIC 服务
     */
    public final HttpService chooseService(final Request request) throws Exception {
        // 隧道与故障转移服务都可用时才做路由选择
        if (tunnel == null || failoverService == null || request.forceHttpTunnel()) {
            ForkRouteLogger.logRoute(request, "", "");
            return defaultHttpService;
        }
        
        String originUrl = request.url();
        // new URL throws MalformedURLException for an invalid URL. exec turns that into
        // Observable.error.
        java.net.URL urlInfo = new java.net.URL(request.url());
        
        String host = urlInfo.getHost();
        String path = urlInfo.getPath();
        String httpsUrl = host + path;
        
        final NetConfig netConfig = NetConfig.getInstance();
        
        InputStream input = request.input();
        String urlReqId = null;
        
        // The value passed to the route logger is "" when the route-log set holds "*", the key
        // when the key is listed, and null otherwise.
        Set<String> cipSet = netConfig.getRouteLogUrls();
        if (cipSet != null && cipSet.size() > 0) {
            if (cipSet.contains("*")) {
                urlReqId = "";
            } else if (cipSet.contains(httpsUrl)) {
                urlReqId = httpsUrl;
            }
        }
        
        if (request.getPriority() > 0) {
            request.getPerfExtraMap().put("priority", String.valueOf(request.getPriority()));
        }
        request.getPerfExtraMap().put("abTag", netConfig.getAbTag());
        NetMonitorStatus curStatus = NetStatusMonitor.getInstance().getNetStatus();
        request.getPerfExtraMap().put("netStatus", "" + curStatus.getType());
        
        // available() reports how many body bytes can be read without blocking, and reads none.
        // That number is the body size compared with the QUIC and long-connection limits below.
        int readLength = input != null ? input.available() : 0;
        
        // refuse list 检查
        Set<String> refuseUrlList = netConfig.getRefuseUrls();
        // A listed key only marks the request as refused; routing here goes on unchanged.
        if (refuseUrlList != null && refuseUrlList.size() > 0) {
            if (refuseUrlList.contains(httpsUrl)) {
                request.setIsRefused(true);
            }
        }
        
        // 检查path后缀
        List<String> pathSuffixes = netConfig.getHttpPathSuffixes();
        // A path ending in any configured suffix always uses plain HTTP, ahead of every later
        // rule.
        if (pathSuffixes != null && pathSuffixes.size() > 0) {
            for (String pathSuffix : pathSuffixes) {
                if (path != null && path.endsWith(pathSuffix)) {
                    ForkRouteLogger.logRoute(request, "", urlReqId);
                    return defaultHttpService;
                }
            }
        }
        
        // 检查只发TCP的列表
        Set<String> onlyHttpList = netConfig.getOnlyTcpUrls();
        // TCP-only keys go straight to tunnel type 2, before the failover flags and the host
        // whitelist are applied.
        if (onlyHttpList != null && onlyHttpList.size() > 0 && onlyHttpList.contains(httpsUrl)) {
            request.setIsOnlyTcp(true);
            return selectHttpService(request, 2, urlReqId);
        }

        // 检查强制故障切换的列表
        Set<String> forceFailoverHosts = netConfig.getForceFailoverUrls();
        // The forced-failover key list and prefix list both turn failover on. The no-failover list
        // is applied last, so it wins when a key appears in both.
        if (forceFailoverHosts != null && forceFailoverHosts.size() > 0 && forceFailoverHosts.contains(httpsUrl)) {
            request.setIsFailOver(true);
            request.setIsPostFailOver(true);
        }
        
        // 检查强制故障切换的前缀规则列表
        Set<String> forceFailoverPrefixList = netConfig.getForceFailoverPrefixes();
        if (forceFailoverPrefixList != null && forceFailoverPrefixList.size() > 0) {
            for (String prefix : forceFailoverPrefixList) {
                if (httpsUrl.startsWith(prefix)) {
                    request.setIsFailOver(true);
                    request.setIsPostFailOver(true);
                    break;
                }
            }
        }
        
        // 检查不做故障切换的列表
        Set<String> noForceFailoverHosts = netConfig.getNoFailoverUrls();
        if (noForceFailoverHosts != null && noForceFailoverHosts.size() > 0 && noForceFailoverHosts.contains(httpsUrl)) {
            request.setIsFailOver(false);
            request.setIsPostFailOver(false);
        }
        
        // 不支持隧道时，只有允许列表中的域名才继续选择长连接
        if (!tunnelSupported) {
            // This whitelist is matched against the host alone, unlike the host-plus-path
            // whitelist in chooseServiceByHost. A null or empty set always sends the request to
            // the default service.
            Set<String> h2HostSet = netConfig.getSharkHostWhiteList();
            if (h2HostSet == null) {
                ForkRouteLogger.logRoute(request, "", urlReqId);
                return defaultHttpService;
            }
            
            if (h2HostSet.size() <= 0) {
                ForkRouteLogger.logRoute(request, "", urlReqId);
                return defaultHttpService;
            } else if (!h2HostSet.contains("*") && !h2HostSet.contains(host)) {
                ForkRouteLogger.logRoute(request, "", urlReqId);
                return defaultHttpService;
            }
        }
        
        // With a forced tunnel in debug builds, HTTPS goes through chooseServiceByHost, which
        // applies the forced type itself. Other URLs use the forced type directly.
        if (NVGlobal.debug() && NVGlobal.forceTunnel() != -1) {
            NVGlobal.forceTunnel();
            if (NetUtils.isHttps(originUrl)) {
                return chooseServiceByHost(request, httpsUrl, urlReqId);
            } else {
                return selectHttpService(request, NVGlobal.forceTunnel(), urlReqId);
            }
        }
        
        // 命中 HTTP 列表时直接走 HTTP
        Set<String> weNetHttpList = netConfig.getHttpOnlyUrls();
        int tunnelInt = netConfig.getTunnelType();
        // The HTTP-only list is ignored when the tunnel type is 3.
        if (weNetHttpList != null && tunnelInt != 3) {
            if (weNetHttpList.contains(httpsUrl)) {
                ForkRouteLogger.logRoute(request, "", urlReqId);
                return defaultHttpService;
            }
        }
        
        Set<String> default2SharkHttpList = netConfig.getSharkUrls();
        // A key in the long-connection list is routed to failover only when the tunnel type is not
        // 2. A plain HTTP URL goes there directly. An HTTPS URL must also pass the same
        // weak-network conditions as chooseServiceByHost.
        if (failoverService != null && !NetConfig.getInstance().isSharkDisabled()) { // 公网 Shark 开关没关
            tunnelInt = netConfig.getTunnelType();
            if (default2SharkHttpList != null && tunnelInt != 2 && default2SharkHttpList.contains(httpsUrl)) {
                if (NetUtils.isHttps(originUrl)) {
                    // Shark 弱网开关开启、命中白名单且未命中静默窗口时才走长连接
                    NetConfig weakNetConfig = NetConfig.getInstance();
                    List<String> weakNetRouteList = weakNetConfig.getWeakNetRouteList();
                    boolean weakNetRoute = weakNetRouteList != null
                            && (weakNetRouteList.contains(httpsUrl) || weakNetRouteList.size() == 1 && weakNetRouteList.contains("*"))
                            && weakNetConfig.isWeakNetSharkEnabled()
                            && !weakNetConfig.isInSilentWindow();
                    if (!weakNetRoute) {
                        ForkRouteLogger.logRoute(request, "", urlReqId);
                        return defaultHttpService;
                    }
                }
                return failoverService;
            }
        }
        
        // Which switch enables QUIC depends on tunnel support.
        boolean quicEnabled = tunnelSupported ? netConfig.isQuicEnabled() : netConfig.isQuicEnabledWithoutTunnel();
        request.getPerfExtraMap().put("quic_enable", quicEnabled ? "1" : "0");
        boolean soLoadOk = false;
        boolean checkVersion = false;
        // The library-load and version checks run only when QUIC is enabled. Otherwise both stay
        // false, which alone rules out QUIC.
        if (quicEnabled) {
            soLoadOk = MQuicManager.isQuicLoadedOk();
            request.getPerfExtraMap().put("quic_loadStatus", String.valueOf(MQuicManager.soLoadStatus.get()));
            checkVersion = MQuicManager.isQuicVersionOk();
            request.getPerfExtraMap().put("quic_versionOk", checkVersion ? "1" : "0");
        }
        // QUIC needs a 64-bit process and an SDK level at or above the configured minimum.
        boolean deviceSupport = NetUtils.is64Bit() && Build.VERSION.SDK_INT >= netConfig.getQuicMinSdkVersion();
        request.getPerfExtraMap().put("quic_deviceSupport", deviceSupport ? "1" : "0");
        
        // UDP 可用性
        boolean udpAvailable = UdpProbeManager.getInstance(NVGlobal.context()).isUdpAvailable();
        request.getPerfExtraMap().put("quic_udpOk", udpAvailable ? "1" : "0");
        // The UDP probe result is also stored in this request's statistics record.
        RequestStatistics.get(request.reqId()).udpAvailable = udpAvailable;

        // 检测是否启用UDP Probe
        boolean probeEnabled = UdpProbeManager.getInstance(NVGlobal.context()).isProbeEnabled();
        request.getPerfExtraMap().put("quic_enableUdpProbe", probeEnabled ? "1" : "0");
        
        // 检测是否启用 QuicEnableWithTcpRtt
        boolean qualityChooseEnabled = NetConfig.getInstance().isQuicEnableWithTcpRtt();
        request.getPerfExtraMap().put("quic_enableWithTcpRtt", qualityChooseEnabled ? "1" : "0");
        boolean meetBadStatus = false;
        // meetBadStatus is the network-quality condition for QUIC. With the RTT switch on, it
        // holds when the monitor finds this host over its threshold. Otherwise, a false
        // quicEnableBadNet makes it always hold, while true requires the current status to be BAD.
        if (qualityChooseEnabled) {
            NetQualityMonitor quicMonitor = NetQualityMonitor.getInstance(NVGlobal.context());
            // QuicEnableWithTcpRtt 开关开启，按 quicMonitor 判断是否开启quic
            meetBadStatus = quicMonitor.isOverThreshold(host);
        } else {
            // QuicEnableWithTcpRtt 开关关闭，根据 QuicBadNetStatus 判断是否开启quic
            boolean quicBadNetStatus = NetConfig.getInstance().quicEnableBadNet;
            request.getPerfExtraMap().put("quic_enableBadNet", quicBadNetStatus ? "1" : "0");
            if (!quicBadNetStatus) {
                meetBadStatus = true;
            } else if (curStatus == NetMonitorStatus.BAD) {
                meetBadStatus = true;
            }
        }
        
        // The priority rule flips with preconnect. When preconnect is enabled, only VeryHigh
        // requests may use QUIC; when it is disabled, every request except VeryHigh may.
        boolean canEnterQuic = quicEnabled && deviceSupport && soLoadOk && checkVersion && udpAvailable && meetBadStatus
                && (RequestDelegate.isPreconnectEnabled()
                        ? request.getPriority() == RequestPriority.VeryHigh.getValue()
                        : request.getPriority() != RequestPriority.VeryHigh.getValue());
        if (canEnterQuic) {
            // 若命中URL级QUIC开关，进入QUIC专用通道
            Set<String> quicHostList = netConfig.getQuicUrls();
            Set<String> quicPrefixList = netConfig.getQuicUrlPrefixes();
            if (netConfig.isQuicLogEnabled()) {
                androidx.core.math.CommonUtils.logWarning("Start to enter the QUIC channel.");
            }
            
            // A key in the QUIC host list, or a list containing "*", is checked next. A body over
            // the QUIC size cap returns the default service at once and skips the long connection
            // as well. A blacklisted key records a reason and falls through to the prefix list.
            if (quicHostList != null && quicHostList.size() > 0) {
                if (quicHostList.contains(httpsUrl) || quicHostList.contains("*")) {
                    if (readLength > netConfig.getQuicMaxBodySize()) {
                        request.getPerfExtraMap().put("quic_notUseReason", "size");
                        ForkRouteLogger.logRoute(request, "", urlReqId);
                        return defaultHttpService;
                    } else if (isInBlacklist(httpsUrl)) {
                        request.getPerfExtraMap().put("quic_notUseReason", "black");
                    } else {
                        request.setIsOnlyQuic(true);
                        return selectHttpService(request, 5, urlReqId);
                    }
                }
            }
            // Prefix rules follow the same size and blacklist handling as the host list. The first
            // matching prefix that passes both selects tunnel type 5.
            if (quicPrefixList != null && quicPrefixList.size() > 0) {
                for (String prefix : quicPrefixList) {
                    if (httpsUrl.startsWith(prefix)) {
                        if (readLength > netConfig.getQuicMaxBodySize()) {
                            request.getPerfExtraMap().put("quic_notUseReason", "size");
                            ForkRouteLogger.logRoute(request, "", urlReqId);
                            return defaultHttpService;
                        } else if (isInBlacklist(httpsUrl)) {
                            request.getPerfExtraMap().put("quic_notUseReason", "black");
                        } else {
                            request.setIsOnlyQuic(true);
                            return selectHttpService(request, 5, urlReqId);
                        }
                    }
                }
            }
            request.getPerfExtraMap().put("quic_notUseReason", "white");
            if (netConfig.isQuicLogEnabled()) {
                androidx.core.math.CommonUtils.logWarning("Failed to enter the QUIC channel.");
            }
        } else if (quicEnabled) {
            // 记录未进入QUIC通道的具体原因
            if (netConfig.isQuicLogEnabled()) {
                androidx.core.math.CommonUtils.logWarning("Failed to enter the QUIC channel. The reasons are: "
                        + "is64 " + NetUtils.is64Bit() + " version "
                        + Build.VERSION.SDK_INT + " isQuicLoadedOk " + MQuicManager.isQuicLoadedOk()
                        + " isQuicVersionOk " + MQuicManager.isQuicVersionOk());
            }
        }
        
        // 请求体超过上限时，只有白名单内且不超过白名单上限的请求继续走长连接
        int sharkMaxSizeMax = netConfig.getSharkMaxBodySize();
        if (readLength > sharkMaxSizeMax) {
            // 设置强制CIP的url
            Set<String> forceSharkUrls = netConfig.getLargeBodySharkUrls();
            boolean forceCip = false;
            if (forceSharkUrls != null && forceSharkUrls.size() > 0) {
                if (forceSharkUrls.contains(httpsUrl) && readLength <= netConfig.getLargeBodySharkMaxSize()) {
                    forceCip = true;
                }
            }
            
            if (!forceCip) {
                ForkRouteLogger.logRoute(request, "", urlReqId);
                return defaultHttpService;
            }
        }
        
        // HTTPS routing is decided by host rules; any other scheme uses the configured tunnel
        // type.
        if (NetUtils.isHttps(originUrl)) {
            return chooseServiceByHost(request, httpsUrl, urlReqId);
        }
        
        tunnelInt = netConfig.getTunnelType();
        return selectHttpService(request, tunnelInt, urlReqId);
    }
    
    /**
     * Synchronized with cancelConcurrencyControl. A positive max turns control on, and the
     * scheduler and semaphore are created only once.
     */
    public final synchronized void setMaxConcurrentRequests(int max) {
        if (max > 0) {
            KiteUtils.logWarning("RxForkHttpService", "setMaxConcurrentRequests: old:" + maxConcurrentRequests + ", new:" + max);
            
            int maxConcurrentRequestsOld = maxConcurrentRequests;
            int maxConcurrentRequestsDiff = max - maxConcurrentRequestsOld;
            maxConcurrentRequests = max;
            
            if (scheduler == null) {
                scheduler = Jarvis.newSingleThreadScheduledExecutor("shark_priority_request_scheduler");
            }
            concurrencyControlEnabled.set(true);
            
            if (permits == null) {
                // The first call sizes the semaphore to max. Later increases release the
                // difference in permits.
                permits = new Semaphore(max);
            } else if (maxConcurrentRequestsDiff > 0) {
                // 增加许可数量
                permits.release(maxConcurrentRequestsDiff);
            } else if (maxConcurrentRequestsDiff < 0) {
                // 减少可用许可数量
                int permitsAvailable = permits.availablePermits();
                // Only free permits can be taken back; in-flight ones are not reclaimed. For
                // example, going from 6 to 2 with 1 free permit takes 1 and sets the maximum to 5.
                int wantToRed = -maxConcurrentRequestsDiff;
                // 确定要减少的许可数量，不能超过当前可用的数量
                int permitsToReduce = Math.min(permitsAvailable, wantToRed);
                KiteUtils.logWarning("RxForkHttpService", "Current available permits:" + permitsAvailable + ", wantToReduce:" + wantToRed);
                if (permitsToReduce > 0) {
                    int reduced = 0;
                    try {
                        // Each take waits at most 10 ms, and the loop stops at the first failure,
                        // so the recorded maximum reflects the permits actually removed.
                        for (int i = 0; i < permitsToReduce; i++) {
                            // 尝试获取许可
                            if (permits.tryAcquire(10, TimeUnit.MILLISECONDS)) {
                                reduced++;
                            } else {
                                break; // 如果无法获取更多许可，退出循环
                            }
                        }
                        maxConcurrentRequests = maxConcurrentRequestsOld - reduced;
                        KiteUtils.logWarning("RxForkHttpService", "reduced permits by " + reduced + ", 最大并发数：" + maxConcurrentRequests);
                    } catch (InterruptedException e) {
                        KiteUtils.logWarning("RxForkHttpService", "Interrupted while reducing permits");
                        Thread.currentThread().interrupt();
                    }
                }
            }
        } else {
            // A non-positive max only clears the flag. Unlike cancelConcurrencyControl, it does
            // not release permits, drain the queue or stop the scheduler.
            concurrencyControlEnabled.set(false);
        }
    }
    
    /**
     * 获取隧道当前连接数
     */
    public final int getTunnelActiveCount() {
        // Returns -10000 when no tunnel exists.
        TunnelService currentTunnel = tunnel;
        if (currentTunnel != null) {
            return currentTunnel.getConnectionCount();
        }
        return -10000;
    }
    
    /**
     * 获取隧道连接数上限
     */
    public final int getTunnelLimit() {
        // Integer.MAX_VALUE means no limit; it is returned when limiting is off or no tunnel
        // exists.
        if (NetConfig.getInstance().isTunnelLimitEnabled()) {
            TunnelService currentTunnel = tunnel;
            if (currentTunnel != null) {
                return currentTunnel.getConnectionLimit();
            }
        }
        return Integer.MAX_VALUE;
    }

    public final int getTunnelConnectionCount() {
        // This returns the live count only when tunnel limiting is disabled, the reverse of
        // getTunnelLimit. Otherwise, or without a tunnel, it returns -10000.
        if (!NetConfig.getInstance().isTunnelLimitEnabled()) {
            TunnelService currentTunnel = tunnel;
            if (currentTunnel != null) {
                return currentTunnel.getConnectionCount();
            }
        }
        return -10000;
    }
    
}

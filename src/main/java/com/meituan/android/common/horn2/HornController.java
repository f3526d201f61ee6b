/*
 * Keeps a registry of topics (name to CacheSlot) and routes each topic's configuration request
 * from arrival to callback. During startup, requests wait in pendingRequests and are drained in
 * two batches: the first after storage init, the second also starting Pike sync and Shark push and
 * setting ready. After that, enqueueFetch submits them straight to workerExecutor. fetchSingle and
 * fetchBatch call HornServiceController and, for topics the sync controller selects, a Pike sync.
 * shouldSkipNetwork, applyFromCache and applyFromNet check each CacheSlot's emergency-stop flag,
 * last fetch time and version before dispatchConfig posts callbacks on callbackExecutor.
 * initialize must run first because it creates fetcher, pikeManager and serviceHolder, which later
 * paths use directly.
 */
package com.meituan.android.common.horn2;

import android.app.Application;
import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.GuardedBy;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.VisibleForTesting;
import androidx.annotation.WorkerThread;

import com.dianping.nvnetwork.shark.cellular.CellularDispatchTask;
import com.dianping.nvnetwork.shark.cellular.LatchedDispatchTask;
import com.dianping.nvnetwork.shark.cellular.LatchedRunTask;
import com.dianping.nvnetwork.shark.cellular.TripleArgTask;
import com.dianping.nvtunnelkit.conn.TimeoutTask;
import com.meituan.android.common.horn.HornManager;
import com.meituan.android.common.horn.MonitorHolder;
import com.meituan.android.common.horn.extra.lifecycle.LifecycleListener;
import com.meituan.android.common.horn.extra.monitor.HornMonitor;
import com.meituan.android.common.horn.log.TraceLogBuilder;
import com.meituan.android.common.horn.log.TraceLogNode;
import com.meituan.android.common.horn2.bean.HornRefactorConfig;
import com.meituan.android.common.horn2.bean.ReachReportConfig;
import com.meituan.android.common.horn2.storage.ConfigEntry;
import com.meituan.android.common.horn2.storage.FileLocalStorage;
import com.meituan.android.common.horn2.storage.LocalStorage;
import com.sankuai.android.jarvis.Jarvis;
import com.sankuai.common.utils.ProcessUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Objects;
import java.util.Random;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.atomic.AtomicReference;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantReadWriteLock;

/**
 * Horn 核心控制器
 *
 * 【职责】
 * - 管理已注册的 topic（注册、移除、查询）
 * - 安排首批 / 次批 / 轮询拉取，以及控制周期结束后的批量拉取
 * - 协调 HornServiceController / HornSyncController / HornMonitor
 * - 处理推送、紧急停机、缓存应用与结果分发
 *
 * 【线程模型】
 * - controlScheduler：单线程调度器，执行控制周期相关任务
 * - workerExecutor：执行网络拉取、缓存处理等耗时逻辑
 * - callbackExecutor：异步分发业务回调
 * - queueLock：读写锁，保护启动期请求队列 pendingRequests 的交换与写入
 */
public final class HornController implements HornScheduler.HornHost, LifecycleListener {
    // ── 核心组件 ──
    /** 本地存储 */
    public final LocalStorage storage;
    /** 网络拉取服务 */
    @VisibleForTesting
    public HornServiceController fetcher;
    /** Shark 推送通道 */
    @VisibleForTesting
    public SharkPushHandler serviceHolder;
    /** 回调执行线程池，基于 "horn-callback" 创建 */
    public final ExecutorService callbackExecutor;
    /** 业务请求线程池，基于 "horn-worker" 创建，承载网络拉取/缓存处理 */
    public final ExecutorService workerExecutor;
    /** Pike 多进程同步管理器 */
    @VisibleForTesting
    public HornSyncController pikeManager;
    /** SDK 监控，可能为 null */
    public HornMonitor monitor;

    // ── 队列与同步 ──
    /** 读写锁：保护启动期请求队列的交换与写入 */
    public final ReentrantReadWriteLock queueLock = new ReentrantReadWriteLock();
    /** 启动期收集的请求队列，processSecondBatch() 消费后置为 null */
    @GuardedBy("mLaunchLock")
    public ConcurrentLinkedQueue pendingRequests = new ConcurrentLinkedQueue<>();
    /** 注册的主题列表：线程安全，key 为 topic 名称 */
    public final ConcurrentHashMap topics = new ConcurrentHashMap<>();
    /** 为 true 时，首次请求可受存储的启动限制拦截；disableFetch() 等置为 false */
    public boolean enabled = true;

    /** 随机数生成器：用于 applySample() 采样 */
    public final Random random = new Random();
    /** 拉取前执行的待处理任务队列 */
    public final TaskQueue threadGuard = new TaskQueue();
    /** 错误上报器，标签 "manager" */
    public final HornLogger errorReporter = new HornLogger("manager", 4);

    /** 控制调度器，单线程 */
    public final ScheduledExecutorService controlScheduler;
    /** 控制周期内待批量拉取的请求 */
    public final ConcurrentLinkedQueue pendingFetches;
    /** 轮询定时任务引用 */
    public final AtomicReference<ScheduledFuture<?>> pollTimer;
    /** 防抖定时任务引用 */
    public final AtomicReference<ScheduledFuture<?>> debounceTimer;
    /** 控制周期定时任务引用 */
    public final AtomicReference<ScheduledFuture<?>> controlPeriodTimer;
    /** 是否处于控制周期内 */
    public volatile boolean inControlPeriod;

    /**
     * 构造控制器，初始化线程池和调度器
     *
     * @param storage 本地存储（LocalStorage）
     */
    public HornController(@NonNull LocalStorage storage) {
        // Many methods below cast storage to FileLocalStorage, so the storage passed in must be
        // that type or those calls throw ClassCastException.
        this.storage = storage;
        // Callbacks and network or cache work use separate pools of 10 threads each, so business
        // callbacks queue apart from fetch work.
        this.callbackExecutor = Jarvis.newFixedThreadPool("horn-callback", 10);
        this.workerExecutor = Jarvis.newFixedThreadPool("horn-worker", 10);
        // A single thread means control-period tasks, such as the TimeoutTask from
        // stopControlPeriod, run one at a time in submission order.
        this.controlScheduler = Jarvis.newSingleThreadScheduledExecutor("horn-control-scheduler");
        this.pendingFetches = new ConcurrentLinkedQueue<>();
        this.pollTimer = new AtomicReference<>();
        this.debounceTimer = new AtomicReference<>();
        this.controlPeriodTimer = new AtomicReference<>();
        // Starts outside a control period, so onPeriodTimeout does nothing until something sets
        // this flag to true.
        this.inControlPeriod = false;
    }

    /** 次批拉取完成后置为 true */
    public static volatile boolean ready;

    public final void disableFetch() {
        // Once false, a topic's first request in shouldSkipNetwork is no longer skipped because of
        // the storage's launch limit.
        enabled = false;
    }

    /**
     * 采样后执行单个请求，异常时上报错误
     */
    public static void fetchAndDispatch(HornController controller, HornRequestBuilder HornRequestBuilder) {
        // Sampling runs only when a monitor exists; 100 out of 100000 gives each newly seen topic
        // a 0.1% chance of being marked.
        if (controller.monitor != null) {
            controller.applySample(HornRequestBuilder, 100L);
        }
        try {
            // Any throwable from the parameter flush or the fetch is caught here and reported with
            // only the topic name as the message, so the caller's task keeps running.
            HornRequestBuilder.registration.flushParams();
            controller.fetchSingle(HornRequestBuilder);
        } catch (Throwable e) {
            controller.errorReporter.reportError(new RuntimeException(HornRequestBuilder.registration.name));
        }
    }

    /**
     * 控制周期结束后的批量拉取
     */
    public static void runControlPeriodBatch(HornController controller, List HornRequestBuilders) {
        try {
            // Batch failures are reported instead of rethrown, so the scheduled task that calls
            // this does not end with an exception.
            controller.fetchBatch(HornRequestBuilders, "ControlPeriod");
        } catch (Throwable e) {
            controller.errorReporter.reportError(e);
        }
    }

    /**
     * 初始化监控、各子模块并启动调度
     */
    public static void initialize(HornController controller) {
        // monitor may be null; MonitorHolder gets the same reference so that code outside this
        // class reads the same instance.
        controller.monitor = HornEntry.waitForHornClient().getMonitor();
        MonitorHolder.monitor = controller.monitor;

        TraceLogBuilder initBuilder = new TraceLogBuilder(TraceLogNode.SDK_INIT);
        initBuilder.setType("inner_logic");

        // getConfig may return null, so every switch read from it here and below is guarded by a
        // null check.
        HornRefactorConfig refactorConfig = HornRefactorConfig.getConfig();
        if (refactorConfig != null && refactorConfig.enableNewPike) {
            TraceLogBuilder.isNewPike = true;
        }
        initBuilder.toString();

        // Locking is set up here only when HornLock is enabled; dispatchConfig later checks the
        // same switch and the registry's whitelist for each key.
        if (refactorConfig != null && refactorConfig.enableHornLock) {
            HornLockRegistry.getInstance().lockHorn();
        }

        // Pike 多进程同步管理器
        Objects.requireNonNull(HornEntry.waitForHornClient());
        // pikeManager, fetcher and serviceHolder are created before the emergency-stop check and
        // task scheduling, since those steps and the batches they start call into them.
        controller.pikeManager = new HornSyncController(controller, controller.storage);
        if (controller.storage instanceof FileLocalStorage) {
            Objects.requireNonNull((FileLocalStorage) controller.storage);
        }
        // 网络请求封装
        controller.fetcher = new HornServiceController(controller, controller.storage);
        // Shark 推送通道
        controller.serviceHolder = new SharkPushHandler(controller, HornEntry.appContext);
        // The emergency-stop check runs before regular scheduling begins.
        new EmergencyStopHandler(controller).checkEmergencyStop();
        new HornScheduler(controller).scheduleTasks();
    }

    /**
     * 执行网络请求，异常时通知紧急停机并上报错误
     */
    public static void fetchWithFallback(HornController controller, HornRequestBuilder HornRequestBuilder, String configKey) {
        // The fetch is skipped when fetcher is still null, but the finally block always releases
        // the registration.
        try {
            HornRequestBuilder.registration.flushParams();
            HornServiceController f = controller.fetcher;
            if (f != null) {
                f.fetchSingle(HornRequestBuilder);
            }
        } catch (Throwable e) {
            // notifyEmergencyStop acts only when the tag is "emergencyStop", so only a failed
            // emergency request produces a -3 callback; other failures are just reported.
            controller.notifyEmergencyStop(configKey, HornRequestBuilder.tag);
            controller.errorReporter.reportError(e);
        } finally {
            HornRequestBuilder.releaseRegistration();
        }
    }

    /**
     * 控制周期超时时强制结束
     */
    public static void onPeriodTimeout(HornController controller) {
        // Acts only while the period is still open; if stopControlPeriod already ran, the flag is
        // false and the timeout does nothing.
        if (controller.inControlPeriod) {
            TraceLogBuilder traceBuilder = new TraceLogBuilder(TraceLogNode.REQUEST_DEBOUNCE);
            traceBuilder.setType("period timeout");
            traceBuilder.toString();
            controller.stopControlPeriod(false);
        }
    }

    /**
     * 立即取出并批量拉取所有待处理请求
     */
    public static void flushPending(HornController controller) {
        // Locking on the controller keeps two flushes from draining the same queue at once. Both
        // timers are cancelled first so they do not fire again for requests taken here.
        synchronized (controller) {
            controller.cancelTimer(controller.pollTimer);
            controller.cancelTimer(controller.debounceTimer);
            if (controller.pendingFetches.isEmpty()) return;
            List hList = new ArrayList<>();
            HornRequestBuilder HornRequestBuilder;
            // Each drained request gets its parameters refreshed before batching; requests added
            // after this loop ends wait for the next flush.
            while ((HornRequestBuilder = (HornRequestBuilder) controller.pendingFetches.poll()) != null) {
                if (HornRequestBuilder.registration != null) {
                    HornRequestBuilder.registration.flushParams();
                }
                hList.add(HornRequestBuilder);
            }
            // Nothing is submitted if the queue emptied between the isEmpty check and the drain.
            if (hList.isEmpty()) return;
            // The whole drained list goes to the worker pool as one task, so the caller's thread
            // does no network work.
            controller.workerExecutor.execute(new LatchedDispatchTask(controller, hList, 1));
        }
    }

    /**
     * 备份拉取：以 "backup-" 前缀标记来源后重新发起请求
     */
    public static void fetchBackup(HornController controller, HornRequestBuilder HornRequestBuilder) {
        // The trace is recorded before the tag change, so it shows the original tag; a request
        // tagged "sharkpush" is then sent as "backup-sharkpush".
        controller.traceEvent(TraceLogNode.SINGLE_FETCH_SYNC_BACKUP, HornRequestBuilder);
        try {
            HornRequestBuilder.tag = "backup-" + HornRequestBuilder.tag;
            controller.fetcher.fetchSingle(HornRequestBuilder);
        } finally {
            HornRequestBuilder.releaseRegistration();
        }
    }

    /**
     * 注册生命周期监听，绑定存储上下文，并在 worker 线程启动后续流程
     */
    public final void start() {
        Context context = HornEntry.appContext;
        // The lifecycle listener is registered only when the app context is an Application; other
        // contexts skip it.
        if (context instanceof Application) {
            HornManager.registerLifecycleListener(HornEntry.waitForHornClient(), (Application) context, this);
        }
        ((FileLocalStorage) storage).init(HornEntry.appContext);
        // After storage is bound to the context, the rest of startup continues on a worker thread,
        // not the caller's thread.
        workerExecutor.execute(new CellularDispatchTask(this, 1));
    }

    /**
     * 首批拉取：初始化存储，取出此前收集的请求并批量拉取
     */
    public final void processFirstBatch() {
        ((FileLocalStorage) this.storage).initStorage();
        // 写锁：交换出到此刻为止进入的所有请求
        ReentrantReadWriteLock.WriteLock writeLock = queueLock.writeLock();
        // The write lock waits for any enqueueFetch holding the read lock to finish its add, so no
        // request lands in the old queue after the swap.
        writeLock.lock();
        ConcurrentLinkedQueue pending;
        try {
            pending = this.pendingRequests;
            this.pendingRequests = new ConcurrentLinkedQueue<>();
        } finally {
            writeLock.unlock();
        }
        // Only requests queued up to the swap go into the first batch; later ones collect in the
        // fresh queue for processSecondBatch.
        List requests = new ArrayList<>(pending);
        dispatchDebounced(requests);
        fetchBatch(requests, "FirstBatch");
    }

    /**
     * 次批拉取：取出剩余请求并置空队列，随后启动 Pike 同步和 Shark 推送
     */
    public final void processSecondBatch() {
        // 置空后 enqueueFetch() 不再写入队列，而是直接提交到 workerExecutor
        Lock writeLock = queueLock.writeLock();
        // Same lock as processFirstBatch, so a concurrent enqueueFetch either adds before the swap
        // or sees null afterwards.
        writeLock.lock();
        ConcurrentLinkedQueue pending;
        try {
            pending = this.pendingRequests;
            // From here on, enqueueFetch finds null and submits requests directly to
            // workerExecutor.
            this.pendingRequests = null;
        } finally {
            writeLock.unlock();
        }
        // Must run only once: a second call finds pendingRequests null, and new ArrayList throws
        // NullPointerException.
        List evicted = new ArrayList(pending);
        dispatchDebounced(evicted);
        fetchBatch(evicted, "SecondBatch");
        // Pike sync and Shark push start only after the startup queue is retired, and ready is set
        // only after both have started.
        this.pikeManager.startSync();
        this.serviceHolder.registerSharkPush();
        ready = true;
    }

    /**
     * 刷新请求的自定义参数，并按需做监控采样
     */
    public final void dispatchDebounced(@NonNull List<HornRequestBuilder> requests) {
        // With debounce on, parameters are flushed for every request even without a monitor.
        // Sampling is set to 0 when there is no monitor, so no topic is marked.
        boolean enableDebounce = HornRefactorConfig.enableDebounce;
        long sampling = 100L;
        if (enableDebounce) {
            if (monitor == null) {
                sampling = 0L;
            }
            for (HornRequestBuilder HornRequestBuilder : requests) {
                try {
                    HornRequestBuilder.registration.flushParams();
                } catch (Throwable e) {
                    // A flush failure is reported with its cause and the request skips sampling,
                    // but it stays in the list and is still fetched by the caller.
                    errorReporter.reportError(new RuntimeException(HornRequestBuilder.registration.name, e));
                    continue;
                }
                if (sampling > 0L) {
                    applySample(HornRequestBuilder, sampling);
                }
            }
            return;
        }
        // With debounce off and no monitor, requests keep their current parameters and are neither
        // flushed nor sampled here.
        if (monitor == null) {
            return;
        }
        for (HornRequestBuilder HornRequestBuilder : requests) {
            try {
                HornRequestBuilder.registration.flushParams();
            } catch (Throwable e) {
                errorReporter.reportError(new RuntimeException(HornRequestBuilder.registration.name, e));
                continue;
            }
            applySample(HornRequestBuilder, 100L);
        }
    }

    /**
     * 批量网络请求
     *
     * 新 Pike 模式下直接合并拉取，结束后对需同步的 topic 发起 Pike 同步（轮询除外）；
     * 否则对需同步的 topic 先发起 Pike 同步（以 BackupFetchRunnable 兜底），再合并拉取。
     */
    @WorkerThread
    public final void fetchBatch(@NonNull List<HornRequestBuilder> HornRequestBuilders, String source) {
        // Pending guard tasks run before the empty check, so they run even when the list is empty.
        threadGuard.runPending();
        if (HornRequestBuilders.isEmpty()) return;
        // Only the exact source "poll" counts as a poll, and polls never start a Pike sync in
        // either mode.
        boolean isPoll = TextUtils.equals("poll", source);

        HornRefactorConfig fineType = HornRefactorConfig.getConfig();
        // New Pike mode: one merged fetch covers all requests. The finally block releases each
        // registration and, for non-poll sync topics, starts a sync with no backup, even when the
        // fetch throws.
        if (fineType != null && fineType.enableNewPike) {
            try {
                HornServiceController f = this.fetcher;
                if (f != null) {
                    f.fetchMergeList(HornRequestBuilders, source, isPoll);
                }
            } finally {
                for (HornRequestBuilder HornRequestBuilder : HornRequestBuilders) {
                    if (HornRequestBuilder != null) {
                        HornRequestBuilder.releaseRegistration();
                        HornSyncController syncController = this.pikeManager;
                        if (syncController != null && syncController.shouldSync(HornRequestBuilder.registration.name)
                                && !isPoll) {
                            this.pikeManager.syncConfig(HornRequestBuilder, null);
                        }
                    }
                }
            }
            return;
        }

        // Legacy mode: both branches add the request, so the merged fetch covers every request.
        // Sync topics also get a syncConfig with a BackupFetchRunnable and a different trace node.
        // For example, three FirstBatch requests with one sync topic are all fetched, and one is
        // also synced.
        List<HornRequestBuilder> hornRequests = new ArrayList<>();
        for (HornRequestBuilder HornRequestBuilder : HornRequestBuilders) {
            if (pikeManager.shouldSync(HornRequestBuilder.registration.name) && !isPoll) {
                hornRequests.add(HornRequestBuilder);
                this.traceEventTriggered(TraceLogNode.MERGE_FETCH_SYNC, HornRequestBuilder, source);
                pikeManager.syncConfig(HornRequestBuilder, new BackupFetchRunnable(this, HornRequestBuilder, source));
                continue;
            }
            this.traceEventTriggered(TraceLogNode.MERGE_FETCH, HornRequestBuilder, source);
            hornRequests.add(HornRequestBuilder);
        }
        // The main-process sync is called after the per-topic syncs are set up and before the
        // merged fetch.
        pikeManager.syncOnMainProcess();

        if (hornRequests.isEmpty()) return;

        try {
            fetcher.fetchMergeList(hornRequests, source, isPoll);
        } finally {
            // Registrations are released for every input request, even if fetchMergeList throws.
            for (HornRequestBuilder hrr : HornRequestBuilders) {
                hrr.releaseRegistration();
            }
        }
    }

    /**
     * 分发配置更新结果
     *
     * HornLock 命中时以版本 -2 回调；紧急停机中仅放行来源为 emergencyStop 的回调。
     * 回调在 callbackExecutor 上异步分发。
     *
     * @param configKey    配置 key（topic 名称）
     * @param version      配置版本号
     * @param data         交给回调的配置数据
     * @param overTime     交给回调的标记
     * @param Registration 接收回调的注册项
     * @param batchParams  回调参数
     * @param tag          来源标记："fetch"（网络）/"cache"（缓存）
     */
    public final void dispatchConfig(final @Nullable String configKey, final long version,
                                @Nullable String data, final boolean overTime, final @NonNull HornRegistration Registration, final @NonNull HornBatchParams batchParams, final String tag) {
        HornRefactorConfig topNumOfCFCC = HornRefactorConfig.getConfig();
        // A whitelisted key under HornLock gets a -2 version callback without the config data, and
        // this path skips the emergency-stop check entirely.
        if (topNumOfCFCC != null && topNumOfCFCC.enableHornLock && HornLockRegistry.getInstance().isWhiteListed(configKey)) {
            TraceLogBuilder builder = new TraceLogBuilder(TraceLogNode.HORN_LOCK);
            builder.setType(configKey);
            builder.toString();

            HornEntry.reportCacheMetrics(configKey, "-2", tag);
            batchParams.formatVersion(-2L);

            callbackExecutor.execute(new LockedCallbackTask(Registration, configKey, batchParams, overTime));
            return;
        }

        // 紧急停机中：仅放行来源为 emergencyStop 的回调
        boolean enableEmergencyStop;
        CacheSlot slot = null;
        boolean isEmergency = false;
        HornRefactorConfig typeZero = HornRefactorConfig.getConfig();
        if (typeZero != null && typeZero.enableEmergencyStop) {
            enableEmergencyStop = true;
        } else {
            enableEmergencyStop = false;
        }
        if (enableEmergencyStop) {
            // The topic lookup and the tag check happen only when emergency stop is enabled;
            // otherwise slot stays null and nothing below clears a flag.
            slot = (CacheSlot) topics.get(configKey);
            isEmergency = "emergencyStop".equals(batchParams.tag);
            // A stopped topic drops every result except one whose batch tag is "emergencyStop";
            // for example, a "poll" result for a stopped topic returns here without a callback.
            if (slot != null && !isEmergency && slot.emergencyStopped) {
                return;
            }
        }

        HornEntry.reportCacheMetrics(configKey, String.valueOf(version), tag);

        // The callback runs later on callbackExecutor, so this method returns before the business
        // code sees the config.
        callbackExecutor.execute(() -> Registration.notifyChanged(configKey, version, batchParams, overTime, data));

        // emergencyStop 来源的回调提交后清除停机标记
        if (enableEmergencyStop && isEmergency && slot != null) {
            // The flag is cleared once the emergency callback is submitted, not when it finishes,
            // so the next ordinary result can get through.
            slot.emergencyStopped = false;
        }
    }

    /**
     * 定时轮询：收集需要轮询的 topic 并批量拉取
     */
    public final void pollConfigs() {
        List<HornRequestBuilder> hbList = new ArrayList<>();
        long now = HornUtil.getElapsedRealtime();
        boolean enableOptimReachReport = false;
        // Whether to report reach during polling is decided once per poll run and applies to every
        // topic in that run.
        if (HornRefactorConfig.enableReachReport()) {
            ReachReportConfig fakeEmergencyRange = HornRefactorConfig.getConfig().reachReportConfig;
            if (fakeEmergencyRange != null && fakeEmergencyRange.shouldSample() && fakeEmergencyRange.shouldReportOnPoll()) {
                enableOptimReachReport = true;
            }
        }

        for (Object entry : topics.values()) {
            CacheSlot topic = (CacheSlot) entry;
            if (topic == null) {
                continue;
            }

            // 轮询时上报缓存中的版本
            if (enableOptimReachReport && !topic.emergencyStopped) {
                // Stored version and etag overwrite the slot's values; a reach report with trigger
                // "2" is sent only when the stored version is above 0.
                ConfigEntry configEntry = ((FileLocalStorage) storage).loadConfig(topic.name, 0);
                topic.updateTime = configEntry.version;
                topic.cacheKey = configEntry.etag;
                if (topic.updateTime > 0L) {
                    this.reportReach(topic.name, topic.updateTime, topic.cacheKey, "2");
                }
            }
            HornRefactorConfig fineType = HornRefactorConfig.getConfig();
            // In new Pike mode, nothing in this block skips the topic, so it always falls through
            // to the poll below.
            if (fineType != null && fineType.enableNewPike) {
                if (topic.lastFetchTime != 1L && pikeManager.isClientSyncing()) {
                    boolean needsSync = pikeManager.shouldSync(topic.name);
                    boolean hasCache = isCached(topic.name);
                    if (needsSync && hasCache) {
                        Objects.requireNonNull(pikeManager);
                    }
                    if (needsSync && !hasCache) {
                        Objects.requireNonNull(pikeManager);
                    }
                }
            } else if (pikeManager.shouldSync(topic.name)) {
                // Legacy mode: a sync topic has its sync state flushed and is skipped, unless
                // pollWhenPikeNotReady is on and the client is not syncing.
                pikeManager.flushSyncState(topic.name);
                // 仅在开启 pollWhenPikeNotReady 且 Pike 未就绪时仍执行轮询
                if (fineType == null || !fineType.pollWhenPikeNotReady || pikeManager.isClientSyncing()) {
                    continue;
                }
            }

            // Topics with no valid entry for the current time are left out of this poll.
            HornRegistration Registration = topic.getValidEntry(now);
            if (Registration == null) continue;

            Registration.incrementPollTimes();
            HornRequestBuilder HornRequestBuilder = new HornRequestBuilder(Registration);
            // The "poll" tag makes fetchBatch treat the request as a poll, so no Pike sync is
            // started for it.
            HornRequestBuilder.setTag("poll");
            if (Registration.isPending()) {
                HornRequestBuilder.setCache();
            }
            hbList.add(HornRequestBuilder);
        }

        // The batch source is "poll", which fetchBatch checks to skip syncing.
        if (!hbList.isEmpty()) fetchBatch(hbList, "poll");
    }

    /**
     * 推送消息接收：为对应 topic 构建请求并交给 {@link #enqueueFetch}
     *
     * @param name 推送的 topic 名称
     */
    public final void onSharkPush(@NonNull String name) {
        TraceLogBuilder msgIdTLB = new TraceLogBuilder(TraceLogNode.SHARK_PUSH_RECEIVE);
        msgIdTLB.setType(name);
        msgIdTLB.toString();
        // Pushes for topics not registered, or with no entry, are ignored.
        CacheSlot topic = (CacheSlot) topics.get(name);
        if (topic == null) return;
        HornRegistration Registration = topic.getEntry();
        if (Registration == null) return;
        HornRequestBuilder cfsReg = new HornRequestBuilder(Registration);
        cfsReg.setTag("sharkpush");
        cfsReg.setCache();
        cfsReg.disableReport();
        // Goes through enqueueFetch, so a push that arrives during startup waits for the first or
        // second batch.
        enqueueFetch(cfsReg);
    }

    /**
     * 处理紧急停机通知：为对应 topic 构建 emergencyStop 请求并在 workerExecutor 上执行
     */
    public final void onEmergencyStop(@NonNull String name) {
        // Unknown topics or topics without an entry are ignored.
        CacheSlot topic = (CacheSlot) this.topics.get(name);
        if (topic == null) return;
        HornRegistration Registration = topic.getEntry();
        if (Registration == null) return;
        HornRequestBuilder HornRequestBuilder = new HornRequestBuilder(Registration);
        // "emergencyStop" is the one tag that gets past the stopped-topic checks in
        // shouldSkipNetwork, dispatchConfig and notifyEmergencyStop.
        HornRequestBuilder.setTag("emergencyStop");
        HornRequestBuilder.setCache();
        HornRequestBuilder.disableReport();
        // Skips pendingRequests and goes straight to the worker pool, even during startup.
        this.workerExecutor.execute(new TripleArgTask(this, HornRequestBuilder, name));
    }

    // ================================================================
    // Topic 管理
    // ================================================================

    public final void registerTopic(final HornRegistration Registration) {
        // The first registration creates the slot and marks it as a first register. Later ones
        // replace the entry only when the new registration has no callback, so a registration with
        // a callback never replaces an existing entry.
        CacheSlot topic = (CacheSlot) this.topics.get(Registration.name);
        if (topic == null) {
            topic = new CacheSlot(Registration.name);
            topic.setEntry(Registration);
            Registration.markFirstRegister();
            this.topics.put(Registration.name, topic);
        } else {
            if (!Registration.hasCallback()) {
                topic.setEntry(Registration);
            }
        }
    }

    /**
     * 到达上报，未配置监控时直接返回
     */
    public final void reportReach(String key, long version, String eTag, String trigger) {
        // Reach metrics are built only when a monitor exists.
        if (monitor == null) {
            return;
        }
        HashMap metrics = new HashMap<>(5);
        metrics.put("sdkVersion", "0.4.16");
        metrics.put("name", key);
        metrics.put("version", String.valueOf(version));
        metrics.put("etag", String.valueOf(eTag));
        metrics.put("triggerMode", trigger);
        Objects.requireNonNull(monitor);
    }

    /**
     * 监控采样：每个 topic 只决定一次，命中时标记注册项开始计时
     *
     * @param sampling 以 100000 为分母的采样数
     */
    public final void applySample(HornRequestBuilder HornRequestBuilder, long sampling) {
        // Sampling applies only to registered topics. The decision is made once per topic, under
        // the topic's lock with a second null check, so concurrent callers cannot decide twice.
        CacheSlot topic = (CacheSlot) this.topics.get(HornRequestBuilder.registration.name);
        if (topic == null) return;
        if (topic.cachedFlag == null) {
            synchronized (topic) {
                if (topic.cachedFlag == null) {
                    long sampleCount = 100000;
                    // With the sample fix off, topics that pikeManager syncs are always marked.
                    // With it on, every topic is sampled the same way.
                    if (!HornRefactorConfig.enableFixHornControllerSample) {
                        boolean pikeConfigurable = false;
                        if (pikeManager.shouldSync(topic.name)) {
                            pikeConfigurable = true;
                        }
                        if (!pikeConfigurable) {
                            long random = 0;
                            // nextInt(100000) gives 0 to 99999, and the topic is marked when the
                            // value is below sampling. For example, sampling 100 hits 100 of
                            // 100000 values (0.1%), and sampling 0 never hits.
                            random = this.random.nextInt((int) sampleCount);
                            boolean b;
                            if (random >= sampling) {
                                b = false;
                            } else {
                                b = true;
                            }
                            topic.cachedFlag = Boolean.valueOf(b);
                        } else {
                            topic.cachedFlag = Boolean.TRUE;
                        }
                    } else {
                        long random = 0;
                        random = this.random.nextInt((int) sampleCount);
                        boolean b = false;
                        if (random >= sampling) {
                            b = false;
                        } else {
                            b = true;
                        }
                        topic.cachedFlag = Boolean.valueOf(b);
                    }
                }
            }
        }
        // Once the flag is true, every later sampled request for that topic calls markStart on its
        // registration.
        if (topic.cachedFlag) {
            HornRequestBuilder.registration.markStart();
        }
    }

    /**
     * 结束控制周期：清除标记、取消控制周期定时任务，并在 controlScheduler 上执行后续任务
     */
    public final void stopControlPeriod(boolean revert) {
        // The flag is cleared before the timer is cancelled, so an onPeriodTimeout already running
        // sees false and does not stop the period a second time.
        inControlPeriod = false;
        cancelTimer(controlPeriodTimer);

        // Follow-up work runs on the single control thread, in order with other control tasks.
        TimeoutTask onTimeOut = new TimeoutTask(this, 1);
        this.controlScheduler.execute(onTimeOut);
    }

    /**
     * 判断本次请求是否跳过网络
     *
     * 判断顺序：
     * 1. debug 配置：跳过
     * 2. 无本地缓存或 topic 未注册：不跳过
     * 3. 紧急停机中且来源不是 emergencyStop：跳过
     * 4. 新 Pike 模式下上次拉取时间为标记值 1：不跳过（按开关重置时间）
     * 5. 首次请求：记录时间，按存储的启动限制与 enabled 决定
     * 6. 距上次拉取未超过缓存时长：跳过；否则更新时间且不跳过
     */
    public final boolean shouldSkipNetwork(@NonNull ConfigEntry configEntry, @NonNull HornBatchParams batchParams) {
        // Any debug entry always skips the network. A null source means nothing is cached, so the
        // request must go out.
        if (configEntry.debug != null) {
            return true;
        }
        if (configEntry.source == null) return false;

        CacheSlot topic = (CacheSlot) topics.get(configEntry.configKey);
        if (topic == null) return false;

        HornRefactorConfig ecDomain = HornRefactorConfig.getConfig();
        boolean enableEmergencyStop;
        if (ecDomain != null && ecDomain.enableEmergencyStop) {
            enableEmergencyStop = true;
        } else {
            enableEmergencyStop = false;
        }
        boolean hasEmergencyStopFlag = topic.emergencyStopped;
        // A stopped topic skips the network for every request except one tagged "emergencyStop".
        if (enableEmergencyStop && hasEmergencyStopFlag && !"emergencyStop".equals(batchParams.tag)) {
            return true;
        }

        long now = HornUtil.getElapsedRealtime();
        long storedTime;
        storedTime = 0;
        // 非主进程读取存储中记录的请求时间
        boolean isMainWithStorageHint = ProcessUtils.isMainProcess(HornEntry.appContext);
        // Only non-main processes read the stored time, which can come from another process;
        // taking the max below lets a newer fetch recorded there extend the cache window.
        if (!isMainWithStorageHint) storedTime = ((FileLocalStorage) storage).getRequestLong(configEntry.configKey);

        // The lastFetchTime read-compare-write happens under the topic lock, so two requests
        // cannot both see an expired window and both fetch.
        synchronized (topic) {
            long lastFetchTime = Math.max(storedTime, topic.lastFetchTime);
            topic.lastFetchTime = lastFetchTime;

            boolean pikeMode;
            if (ecDomain != null && ecDomain.enableNewPike) {
                pikeMode = true;
            } else {
                pikeMode = false;
            }
            // 1 为 markFetchDone() 写入的标记值
            if (pikeMode && lastFetchTime == 1L) {
                // With the fix switch on, the marker 1 is replaced by now, so later calls use the
                // normal cache window. With it off, the time stays 1 and every call keeps
                // fetching.
                if (HornRefactorConfig.enableFixFailureMarker) {
                    topic.lastFetchTime = now;
                    ((FileLocalStorage) storage).setRequestLong(configEntry.configKey, now);
                }
                return false;
            }

            // A time of 0 means no fetch has been recorded. Now is stored, and the request is
            // skipped only if the storage reports a launch limit while enabled is still true.
            boolean isFirstRequest = lastFetchTime == 0L;
            if (isFirstRequest) {
                topic.lastFetchTime = now;
                ((FileLocalStorage) storage).setRequestLong(configEntry.configKey, now);
                boolean lockLimited = false;
                if (((FileLocalStorage) storage).isLaunchLimited()) {
                    if (enabled) {
                        lockLimited = true;
                    }
                }
                return lockLimited;
            }

            // cacheDuration is in minutes. For example, with 5 minutes and a fetch 200000 ms ago,
            // 200000 < 300000 and the request is skipped; at 300000 ms or more it fetches and the
            // time is reset.
            boolean cacheValid = now - lastFetchTime < configEntry.cacheDuration * 60L * 1000L;
            if (!cacheValid) {
                topic.lastFetchTime = now;
                ((FileLocalStorage) storage).setRequestLong(configEntry.configKey, now);
            }
            return cacheValid;
        }
    }

    /**
     * 单个请求的网络拉取；需要 Pike 同步的 topic 在拉取后发起同步
     */
    @WorkerThread
    public final void fetchSingle(@NonNull HornRequestBuilder HornRequestBuilder) {
        // Pending guard tasks run before either fetch path starts.
        TraceLogNode node = TraceLogNode.SINGLE_FETCH;

        threadGuard.runPending();
        HornRefactorConfig ro = HornRefactorConfig.getConfig();
        // New Pike mode: the sync call sits in finally, so a sync topic is synced even when the
        // fetch throws.
        if (ro != null && ro.enableNewPike) {
            traceEvent(node, HornRequestBuilder);
            try {
                HornServiceController f = this.fetcher;
                if (f != null) {
                    f.fetchSingle(HornRequestBuilder);
                }
            } finally {
                HornRequestBuilder.releaseRegistration();
                if (pikeManager != null && pikeManager.shouldSync(HornRequestBuilder.registration.name)) {
                    pikeManager.syncConfig(HornRequestBuilder, null);
                }
            }
            return;
        }

        // Legacy mode: the sync comes after the try block, so a throwing fetch skips it. The sync
        // also gets a LatchedRunTask, unlike the null used in new Pike mode.
        if (pikeManager.shouldSync(HornRequestBuilder.registration.name)) {
            this.traceEvent(node, HornRequestBuilder);

            try {
                fetcher.fetchSingle(HornRequestBuilder);
            } finally {
                HornRequestBuilder.releaseRegistration();
            }

            this.traceEvent(TraceLogNode.SINGLE_FETCH_SYNC, HornRequestBuilder);
            pikeManager.syncConfig(HornRequestBuilder, new LatchedRunTask(this, HornRequestBuilder, 1));
        } else {
            this.traceEvent(node, HornRequestBuilder);

            try {
                fetcher.fetchSingle(HornRequestBuilder);
            } finally {
                HornRequestBuilder.releaseRegistration();
            }
        }
    }

    /**
     * 启动期将请求放入 pendingRequests，之后直接提交到 workerExecutor
     */
    public final void enqueueFetch(@NonNull HornRequestBuilder HornRequestBuilder) {
        // 仅在队列未被置空时加读锁，防止与 processSecondBatch 的交换竞争
        if (pendingRequests != null) {
            // The unlocked null check is only a fast path. The queue is read again under the read
            // lock, because processSecondBatch may null it between the two reads. Many enqueuers
            // can hold the read lock at once, and the concurrent queue handles their adds.
            Lock readLock = queueLock.readLock();
            readLock.lock();
            try {
                ConcurrentLinkedQueue pending = this.pendingRequests;
                if (pending != null) {
                    pending.add(HornRequestBuilder);
                    return;
                }
            } finally {
                readLock.unlock();
            }
        }
        // The trace is wrapped so a logging failure cannot stop the request from being submitted.
        boolean enableDebounce = HornRefactorConfig.enableDebounce;
        try {
            TraceLogBuilder VideoInfoIsClearTLB = new TraceLogBuilder(TraceLogNode.REQUEST_DEBOUNCE);
            VideoInfoIsClearTLB.setType(HornRequestBuilder.registration.name);
            VideoInfoIsClearTLB.putExtra("debounceEnabled", enableDebounce);
            VideoInfoIsClearTLB.putExtra("inControlPeriod", inControlPeriod);
            VideoInfoIsClearTLB.toString();
        } catch (Throwable ignored) {
            // 日志失败不影响请求提交
        }
        // After startup, each request becomes its own task on the worker pool.
        workerExecutor.execute(new androidx.fragment.app.strictmode.b_2(this, HornRequestBuilder, 1));
    }

    /**
     * 在 workerExecutor 上执行任务，提交失败时上报错误
     */
    public final void executeSafely(Runnable runnable) {
        try {
            // ExecutorService.execute throws RejectedExecutionException when the pool cannot
            // accept work, and that exception is reported here rather than passed to the caller.
            workerExecutor.execute(runnable);
        } catch (Exception e) {
            errorReporter.reportError(e);
        }
    }

    /**
     * 将 topic 的上次拉取时间更新为当前时间，并写入存储
     */
    public final void markUpdated(@NonNull String configKey) {
        CacheSlot topic = (CacheSlot) topics.get(configKey);
        if (topic == null) return;
        // Storing now both in memory and in storage restarts the cache window that
        // shouldSkipNetwork measures, including for non-main processes that read the stored time.
        long requestTime = topic.lastFetchTime = HornUtil.getElapsedRealtime();
        ((FileLocalStorage) storage).setRequestLong(configKey, requestTime);
    }

    /**
     * 若给定配置的版本比已记录的新，则更新记录的版本和 etag 并返回 true
     */
    public final boolean updateVersionIfNewer(@NonNull String configKey, final ConfigEntry version) {
        // Unregistered keys return false without recording anything.
        CacheSlot CacheSlot = (CacheSlot) topics.get(configKey);
        if (CacheSlot == null) {
            return false;
        }
        // Only a strictly higher version replaces the record: with 10 recorded, 10 returns false
        // and 12 returns true.
        if (CacheSlot.updateTime < version.version) {
            CacheSlot.updateTime = version.version;
            CacheSlot.cacheKey = version.etag;
            return true;
        }
        return false;
    }

    /**
     * 应用本地缓存中的配置
     *
     * @param useTimeOut 是否为 304 响应
     */
    public final void applyFromCache(@NonNull HornBatchParams batchParams, @NonNull HornRequestBuilder HornRequestBuilder, boolean useTimeOut) {
        final HornRegistration Registration = HornRequestBuilder.registration;

        // 紧急停机中：仅在需要分发回调时通知紧急停机
        HornRefactorConfig irs = HornRefactorConfig.getConfig();
        if (irs != null && irs.enableEmergencyStop) {
            CacheSlot kjt = (CacheSlot) topics.get(Registration.name);
            if (kjt != null && kjt.emergencyStopped) {
                final String configKey = Registration.name;
                final String tag = batchParams.tag;
                // A stopped topic never applies cache. It notifies only when cacheFlag is set, and
                // notifyEmergencyStop acts only for the "emergencyStop" tag.
                if (HornRequestBuilder.cacheFlag) {
                    notifyEmergencyStop(configKey, tag);
                }
                return;
            }
        }

        ConfigEntry configEntry = ((FileLocalStorage) storage).loadConfig(Registration.name, 0);
        // If nothing is cached, the confirm and cache-use reports are skipped, but the trace and
        // the dispatch below still run.
        boolean hasCachedData = configEntry.source != null;

        if (hasCachedData) {
            // A 304 reply refreshes the slot's TTL from pollDuration and reports a confirm with
            // true. Otherwise only cacheFlag requests report cache use.
            if (useTimeOut) {
                CacheSlot kjt = (CacheSlot) topics.get(Registration.name);
                if (kjt != null) {
                    kjt.setTtl(configEntry.pollDuration);
                }
                Registration.reportServerConfirm(true, configEntry.version);
            } else if (HornRequestBuilder.cacheFlag) {
                Registration.reportOnlyCache(configEntry.version);
            }
        }
        // Reach bookkeeping overwrites version and etag without comparing them to the recorded
        // values, unlike updateVersionIfNewer.
        if (HornRefactorConfig.enableReachReport()) {
            CacheSlot vrc = (CacheSlot) topics.get(Registration.name);
            if (vrc != null) {
                vrc.updateTime = configEntry.version;
                vrc.cacheKey = configEntry.etag;
            }
        }

        TraceLogBuilder builder = new TraceLogBuilder(TraceLogNode.APPLY_FROM_CACHE);
        builder.setType(configEntry.configKey);
        builder.putExtra("version", configEntry.version);
        builder.putExtra("eTag", configEntry.etag);
        builder.putExtra("oldDomain", configEntry.oldDomain);
        builder.putExtra("is304", useTimeOut);
        builder.putExtra("dispatchCallback", HornRequestBuilder.cacheFlag);
        // The registration's callback must be non-null here, since hashCode is called on it.
        builder.putExtra("callback", Registration.callback.hashCode());
        builder.putExtra("mode", batchParams.module);
        builder.putExtra("source", batchParams.tag);
        builder.putExtra("customParams", Registration.paramString);
        builder.toString();

        if (HornRequestBuilder.cacheFlag) {
            // The batch params take the cached etag and version before dispatch, so the callback
            // sees the cached version.
            batchParams.setBatchKey(configEntry.etag);
            batchParams.formatVersion(configEntry.version);
            boolean overTime = !configEntry.overTime;
            dispatchConfig(configEntry.configKey, configEntry.version, configEntry.customer, overTime, Registration, batchParams, "cache");
        }
    }

    /**
     * 应用网络返回的配置：更新 topic 记录、按需上报到达，并分发回调
     */
    public final void applyFromNet(@NonNull ConfigEntry configEntry, @NonNull HornBatchParams batchParams, @NonNull HornRegistration Registration, @NonNull String callerSource) {
        // Results for unregistered topics are still dispatched; only the slot updates are skipped.
        CacheSlot topic = (CacheSlot) topics.get(configEntry.configKey);

        // 紧急停机中：仅放行来源为 emergencyStop 的结果
        HornRefactorConfig ircs = HornRefactorConfig.getConfig();

        boolean enableEmergencyStop;
        if (ircs != null && ircs.enableEmergencyStop) {
            enableEmergencyStop = true;
        } else {
            enableEmergencyStop = false;
        }
        boolean hasTopic = topic != null;
        // This check uses callerSource, while dispatchConfig checks batchParams.tag, so a stopped
        // topic's result is delivered only when both are "emergencyStop".
        if (enableEmergencyStop && hasTopic && topic.emergencyStopped) {
            if (!"emergencyStop".equals(callerSource)) {
                return;
            }
        }
        batchParams.setBatchKey(configEntry.etag);
        batchParams.formatVersion(configEntry.version);
        // Version, etag and TTL from the response replace the slot's values without any version
        // comparison.
        if (topic != null) {
            topic.setTtl(configEntry.pollDuration);
            topic.updateTime = configEntry.version;
            topic.cacheKey = configEntry.etag;
        }

        if (HornRefactorConfig.enableReachReport()) {
            HornRefactorConfig refactorConfig = HornRefactorConfig.getConfig();
            ReachReportConfig reportConfig = refactorConfig.reachReportConfig;
            // Network arrivals are reported with trigger "1", which tells them apart from the "2"
            // sent during polling.
            if (reportConfig != null && reportConfig.shouldSample()) {
                this.reportReach(configEntry.configKey, configEntry.version, configEntry.etag, "1");
            }
        }

        TraceLogBuilder deltaSbLog = new TraceLogBuilder(TraceLogNode.APPLY_FROM_NET);
        deltaSbLog.setType(configEntry.configKey);
        deltaSbLog.putExtra("version", configEntry.version);
        deltaSbLog.putExtra("eTag", configEntry.etag);
        deltaSbLog.putExtra("oldDomain", configEntry.oldDomain);
        deltaSbLog.putExtra("mode", batchParams.module);
        deltaSbLog.putExtra("source", batchParams.tag);
        deltaSbLog.putExtra("customParams", Registration.paramString);
        deltaSbLog.putExtra("callback", Registration.callback.hashCode());
        deltaSbLog.toString();

        // false marks a full response, whereas applyFromCache passes true for a 304.
        Registration.reportServerConfirm(false, configEntry.version);
        boolean firstSync = !configEntry.overTime;
        dispatchConfig(configEntry.configKey, configEntry.version, configEntry.customer, firstSync, Registration, batchParams, "fetch");
    }

    /**
     * 来源为 emergencyStop 时，以版本 -3 和 "net_exception" 通知回调，并清除停机标记
     */
    public final void notifyEmergencyStop(@NonNull String configKey, @Nullable String source) {
        // Only the emergency-stop source gets this callback; any other source returns at once.
        if (!"emergencyStop".equals(source)) {
            return;
        }
        CacheSlot topic = (CacheSlot) topics.get(configKey);
        if (topic == null) {
            return;
        }
        HornRegistration Registration = topic.getEntry();
        if (Registration == null) {
            return;
        }
        HornBatchParams batchParams = new HornBatchParams(configKey);
        batchParams.setTag(source);
        // Version -3 and the "net_exception" error mark this callback as an emergency fetch
        // failure, different from the -2 used by HornLock.
        batchParams.formatVersion(-3L);
        batchParams.setError("net_exception");
        callbackExecutor.execute(new CallbackDispatchTask(Registration, configKey, batchParams, 0));
        // The flag is cleared after the callback is submitted, so later ordinary requests are no
        // longer blocked.
        topic.emergencyStopped = false;
    }

    public final void traceEventTriggered(@NonNull TraceLogNode node, @NonNull HornRequestBuilder HornRequestBuilder, String triggerSource) {
        // Trace events are built only when a monitor exists. "source" holds the request's tag and
        // "triggerSource" holds the batch source.
        if (this.monitor != null) {
            TraceLogBuilder builder = new TraceLogBuilder(node);
            builder.setType(HornRequestBuilder.registration.name);
            builder.putExtra("source", HornRequestBuilder.tag);
            builder.putExtra("triggerSource", triggerSource);
            HornMonitor hornMonitor = this.monitor;
            builder.toString();
            Objects.requireNonNull(hornMonitor);
        }
    }

    public final void traceEvent(@NonNull TraceLogNode node, @NonNull HornRequestBuilder HornRequestBuilder) {
        // Same as traceEventTriggered but without a trigger source; nothing is recorded without a
        // monitor.
        if (this.monitor != null) {
            TraceLogBuilder builder = new TraceLogBuilder(node);
            builder.setType(HornRequestBuilder.registration.name);
            builder.putExtra("source", HornRequestBuilder.tag);
            HornMonitor hornMonitor = this.monitor;
            builder.toString();
            Objects.requireNonNull(hornMonitor);
        }
    }

    /**
     * 标记 topic 过期；新 Pike 模式下在存储中写入标记值 1
     */
    public final void markFetchDone(@NonNull HornRequestBuilder HornRequestBuilder) {
        CacheSlot topic = (CacheSlot) topics.get(HornRequestBuilder.registration.name);
        if (topic != null) {
            topic.markStale();
            HornRefactorConfig irs = HornRefactorConfig.getConfig();
            // A stored 1 is the marker that shouldSkipNetwork's new Pike check looks for. Because
            // it takes the max with the in-memory time, the marker only takes effect when the
            // in-memory time is 0 or 1.
            if (irs != null && irs.enableNewPike) {
                ((FileLocalStorage) storage).setRequestLong(topic.name, 1L);
            }
        }
    }

    public final void onLaunchEnd() {
        // Launch has ended, so the launch-limit skip for first requests in shouldSkipNetwork is
        // turned off.
        enabled = false;
        if (monitor != null && ready) {
            Objects.requireNonNull(monitor);
        }
    }

    // ================================================================
    // Getter
    // ================================================================

    public final void removeTopic(@NonNull String key) {
        // After removal, pushes, emergency stops and polls for this key find no slot and are
        // ignored.
        this.topics.remove(key);
    }

    @NonNull
    public final HornService getService(boolean autoClean) {
        // fetcher must have been created by initialize before this is called.
        return this.fetcher.getHornService(autoClean);
    }

    public final CacheSlot getTopic(String key) {
        return (CacheSlot) this.topics.get(key);
    }

    @NonNull
    public final HornService getServiceByMode(boolean autoClean) {
        return this.fetcher.getSyncHornService(autoClean);
    }

    public final int getServiceState() {
        return this.fetcher.getSleepMode();
    }

    public final boolean isPikeEnabled(@NonNull String configKey) {
        return pikeManager.isSyncEnabled(configKey);
    }

    public final boolean isCached(@NonNull String cache) {
        // Checks the storage's debug type list for this key.
        return ((FileLocalStorage) storage).getDebugTypes().contains(cache);
    }

    /**
     * 判断该 topic 是否已注册
     */
    public final boolean hasTopic(@Nullable String key) {
        // Checks whether registerTopic has added this key.
        return this.topics.containsKey(key);
    }

    // ================================================================
    // 私有辅助方法
    // ================================================================

    /** 取消定时器并清除引用 */
    public final void cancelTimer(AtomicReference<ScheduledFuture<?>> ref) {
        if (ref == null) return;
        // getAndSet(null) lets only one caller cancel a given future, and cancel(false) lets a
        // task that is already running finish.
        ScheduledFuture<?> f = ref.getAndSet(null);
        if (f != null) {
            f.cancel(false);
        }
    }
}

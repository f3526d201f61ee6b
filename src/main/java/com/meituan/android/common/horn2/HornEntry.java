/*
 * Static entry point for a keyed config cache: reads stored entries from a FileLocalStorage,
 * registers keys with a HornController dispatcher that queues fetch requests, and records each
 * access as a TraceLogBuilder record with a result code. initHornClient must run once with a
 * non-null context and manager: it sets appContext, stores the client, opens initLatch and starts
 * the dispatcher, and waitForHornClient blocks on that latch. Cache reads give empty results
 * before appContext is set, while a key is under horn lock or a pending emergency stop, or when
 * storage has no usable entry. Every registration variant goes through registerInternal, which
 * records the topic and then enqueues a cache-backed fetch.
 */
package com.meituan.android.common.horn2;

import com.meituan.android.cashier.fragment.CashierRunnable;
import android.content.Context;
import android.os.Looper;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.WorkerThread;

import com.meituan.android.common.horn.ConfigListener;
import com.meituan.android.common.horn.HornCallback;
import com.meituan.android.common.horn.HornConfigCallback;
import com.meituan.android.common.horn.HornConfigHolder;
import com.meituan.android.common.horn.HornManager;
import com.meituan.android.common.horn.ReadyListener;
import com.meituan.android.common.horn.bean.HornConfigBean;
import com.meituan.android.common.horn.log.TraceLogBuilder;
import com.meituan.android.common.horn.log.TraceLogNode;
import com.meituan.android.common.horn2.bean.HornRefactorConfig;
import com.meituan.android.common.horn2.bean.ReachReportConfig;
import com.meituan.android.common.horn2.storage.ConfigEntry;
import com.meituan.android.common.horn2.storage.FileLocalStorage;
import com.meituan.metrics.CIPCacheProtocol;
import com.sankuai.common.utils.ProcessUtils;
import com.sankuai.meituan.serviceloader.ServiceLoaderHelper;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.atomic.AtomicBoolean;

public final class HornEntry {
    /**
     * Assigned by initHornClient before initLatch is counted down, so callers that go through
     * waitForHornClient see it set.
     */
    public static HornManager hornClient;
    /**
     * Counted down once, in initHornClient; waitForHornClient waits on it.
     */
    public static final CountDownLatch initLatch = new CountDownLatch(1);
    /**
     * Null until initAppContext runs; cache reads, removeCache and the async cache fetches treat
     * null as not initialized.
     */
    public static Context appContext;
    /**
     * Lets only the first valid initHornClient call do the setup.
     */
    public static final AtomicBoolean initialized = new AtomicBoolean(false);
    public static final FileLocalStorage storage = new FileLocalStorage();
    public static final HornController dispatcher = new HornController(storage);
    public static final HornLogger errorReporter = new HornLogger("InnerHornError", 20);
    /**
     * Shared no-op callback used by registerWithParams and preloadKeys; isPreloadCallback compares
     * against it by identity to tag preload registrations.
     */
    public static final HornCallback emptyCallback = new HornCallback() {
        @Override
        public final void onChanged(boolean present, String content) {
        }
    };
    // 默认为 true，调用 disable() 后置为 false
    public static volatile boolean enabled = true;

    /**
     * Returns the cached customer string or "" on every other path, setting a trace code: -1 not
     * initialized, 0 for a hit or horn lock, -3 emergency stop, 2 no source, 1 no customer, 3
     * thrown error.
     */
    public static String getCachedContent(String key) {
        TraceLogNode node = TraceLogNode.ACCESS_CACHE;
        if (appContext == null || key == null) {
            TraceLogBuilder notInitBuilder = new TraceLogBuilder(node);
            notInitBuilder.setType(key);
            notInitBuilder.putExtra("code", -1);
            notInitBuilder.putExtra("info", "horn not init, return empty");
            notInitBuilder.toString();
            return "";
        }
        TraceLogBuilder builder = new TraceLogBuilder(node);
        builder.setType(key);
        try {
            HornRefactorConfig config = HornRefactorConfig.getConfig();
            // Horn lock is checked first: a whitelisted key reports version "-2" to the cache
            // metrics and returns "" with code 0, without touching storage.
            if (config != null && config.enableHornLock &&
                    HornLockRegistry.getInstance().isWhiteListed(key)) {
                builder.putExtra("hornLock", "accessCache");
                reportCacheMetrics(key, "-2", "cache");
                builder.putExtra("code", 0);
                builder.putExtra("version", 0L);
                builder.putExtra("eTag", null);
                builder.putExtra("oldDomain", Boolean.FALSE);
                builder.toString();
                return "";
            }
            // Only keys that already have a dispatcher topic can be stopped here; an unregistered
            // key goes on to storage.
            if (config != null && config.enableEmergencyStop) {
                CacheSlot topic = dispatcher.getTopic(key);
                if (topic != null && topic.emergencyStopped) {
                    builder.putExtra("code", -3);
                    builder.putExtra("info", "emergencyStop pending, return empty");
                    builder.putExtra("version", 0L);
                    builder.putExtra("eTag", null);
                    builder.putExtra("oldDomain", Boolean.FALSE);
                    builder.toString();
                    return "";
                }
            }
            // Passes 2 when running on the main looper and 0 otherwise; storage.loadConfig decides
            // what the flag changes.
            int flag = 0;
            if (Looper.getMainLooper() == Looper.myLooper()) flag = 2;
            ConfigEntry configEntry = storage.loadConfig(key, flag);
            // Source is checked before customer, so an entry missing both is reported with code 2.
            if (configEntry.source == null) {
                builder.putExtra("code", 2);
                builder.putExtra("info", "token null, return empty");
                builder.toString();
                return "";
            }
            if (configEntry.customer == null) {
                builder.putExtra("code", 1);
                builder.putExtra("info", "customer null, return empty");
                builder.toString();
                return "";
            }
            long version = configEntry.version;
            String eTag = configEntry.etag;
            boolean oldDomain = configEntry.oldDomain;
            // Reports the stored version as text, e.g. version 5 is sent as "5" with from "cache".
            reportCacheMetrics(key, String.valueOf(version), "cache");
            builder.putExtra("code", 0);
            builder.putExtra("version", version);
            builder.putExtra("eTag", eTag);
            builder.putExtra("oldDomain", oldDomain);
            builder.toString();
            return configEntry.customer;
        } catch (Throwable e) {
            String info = null;
            try {
                info = e.toString();
                errorReporter.reportError(e);
            } finally {
                builder.putExtra("code", 3);
                if (info != null) builder.putExtra("info", info);
                builder.toString();
            }
        }
        return "";
    }

    /**
     * Follows the same decision chain as getCachedContent but returns a HornConfigBean whose third
     * argument marks the outcome: -1 for not initialized, missing data or an error, -2 for horn
     * lock, -3 for emergency stop, otherwise the stored version.
     */
    public static HornConfigBean getCachedConfig(String key) {
        TraceLogNode node = TraceLogNode.ACCESS_CACHE;
        if (appContext == null || key == null) {
            TraceLogBuilder notInitBuilder = new TraceLogBuilder(node);
            notInitBuilder.setType(key);
            notInitBuilder.putExtra("code", -1);
            notInitBuilder.putExtra("info", "horn not init, return empty");
            notInitBuilder.toString();
            return new HornConfigBean(key, "", -1);
        }
        TraceLogBuilder builder = new TraceLogBuilder(node);
        builder.setType(key);
        try {
            HornRefactorConfig config = HornRefactorConfig.getConfig();
            if (config != null && config.enableHornLock &&
                    HornLockRegistry.getInstance().isWhiteListed(key)) {
                builder.putExtra("hornLock", "accessCache");
                reportCacheMetrics(key, "-2", "cache");
                builder.putExtra("code", 0);
                builder.putExtra("version", 0L);
                builder.putExtra("eTag", null);
                builder.putExtra("oldDomain", Boolean.FALSE);
                builder.toString();
                return new HornConfigBean(key, "", -2);
            }
            if (config != null && config.enableEmergencyStop) {
                CacheSlot topic = dispatcher.getTopic(key);
                if (topic != null && topic.emergencyStopped) {
                    builder.putExtra("code", -3);
                    builder.putExtra("info", "emergencyStop pending, return empty");
                    builder.putExtra("version", 0L);
                    builder.putExtra("eTag", null);
                    builder.putExtra("oldDomain", Boolean.FALSE);
                    builder.toString();
                    return new HornConfigBean(key, "", -3);
                }
            }
            int flag = 0;
            if (Looper.getMainLooper() == Looper.myLooper()) flag = 2;
            ConfigEntry configEntry = storage.loadConfig(key, flag);
            if (configEntry.source == null) {
                builder.putExtra("code", 2);
                builder.putExtra("info", "token null, return empty");
                builder.toString();
                return new HornConfigBean(key, "", -1);
            }
            if (configEntry.customer == null) {
                builder.putExtra("code", 1);
                builder.putExtra("info", "customer null, return empty");
                builder.toString();
                return new HornConfigBean(key, "", -1);
            }
            long version = configEntry.version;
            String eTag = configEntry.etag;
            boolean oldDomain = configEntry.oldDomain;
            reportCacheMetrics(key, String.valueOf(version), "cache");
            HornConfigBean hornConfigBean = new HornConfigBean(key, configEntry.customer, version);
            builder.putExtra("code", 0);
            builder.putExtra("version", version);
            builder.putExtra("eTag", eTag);
            builder.putExtra("oldDomain", oldDomain);
            builder.toString();
            return hornConfigBean;
        } catch (Throwable e) {
            String info = null;
            try {
                info = e.toString();
                errorReporter.reportError(e);
                // The return runs the finally block first, so code 3 is still set on the trace
                // before the empty bean is returned.
                return new HornConfigBean(key, "", -1);
            } finally {
                builder.putExtra("code", 3);
                if (info != null) {
                    builder.putExtra("info", info);
                }
                builder.toString();
            }
        }
    }

    public static void disable() {
        enabled = false;
    }

    public static boolean isPreloadCallback(@Nullable HornCallback hornCallback) {
        return hornCallback == emptyCallback;
    }

    /**
     * Treats the cached content of the key as a blob reference and returns the absolute path of
     * the resolved file; codes are 1 for empty content, 2 for a null file, 3 for a file that does
     * not exist, 4 for an exception, and "" is returned on each of them.
     */
    public static String getFilePath(String key) {
        TraceLogBuilder builder = new TraceLogBuilder(TraceLogNode.ACCESS_BINARY);
        builder.setType(key);
        // Goes through getCachedContent, so horn lock, emergency stop and not-initialized cases
        // all end here as empty content with code 1.
        String cachedContent = getCachedContent(key);
        if (TextUtils.isEmpty(cachedContent)) {
            builder.putExtra("code", 1);
            builder.putExtra("info", "url empty, return empty");
            builder.toString();
            return "";
        }
        String errorInfo = null;
        try {
            File file = storage.getFinalBlob(cachedContent, key, false);
            if (file != null && file.exists()) {
                cachedContent = file.getAbsolutePath();
                builder.putExtra("code", 0);
                builder.putExtra("filePath", cachedContent);
                builder.toString();
                return cachedContent;
            } else {
                int n = 2;
                String fail = "download file null";
                if (file != null) {
                    n = 3;
                    fail = "download file not exist";
                }
                builder.putExtra("code", n);
                if (n == 0) builder.putExtra("filePath", errorInfo);
                builder.putExtra("info", fail);
                builder.toString();
            }
        } catch (Throwable e) {
            try {
                errorInfo = e.toString();
                errorReporter.reportError(e);
            } finally {
                builder.putExtra("code", 4);
                if (errorInfo != null) builder.putExtra("info", errorInfo);
                builder.toString();
            }
        }
        return "";
    }

    /**
     * A null listener skips the storage check as well; otherwise checkConfig runs on the calling
     * thread before onReady.
     */
    public static void fireCallback(ReadyListener listener, String key) {
        if (listener != null) {
            checkConfig(key);
            listener.onReady();
        }
    }

    /**
     * Blocks with no timeout until initHornClient opens the latch; an interrupt is logged and the
     * wait retried, and the thread's interrupt flag is set again afterwards so callers can still
     * see it.
     */
    @NonNull
    public static HornManager waitForHornClient() {
        boolean interrupted = false;
        while (true) {
            try {
                initLatch.await();
                break;
            } catch (InterruptedException e) {
                e.printStackTrace();
                interrupted = true;
            }
        }
        if (interrupted) Thread.currentThread().interrupt();
        return hornClient;
    }

    /**
     * Loads with flag 2 and returns a holder built with no arguments whenever the stored entry has
     * a source, so the holder carries none of the entry's values; an empty key or missing source
     * gives null.
     */
    @WorkerThread
    @Nullable
    public static HornConfigHolder checkConfig(String key) {
        if (TextUtils.isEmpty(key)) return null;
        ConfigEntry config = storage.loadConfig(key, 2);
        if (config.source == null) return null;
        return new HornConfigHolder();
    }

    public static void fetchConfigAsync(String key, ReadyListener listener) {
        // An empty key calls the listener at once on the caller's thread; other keys run a
        // CashierRunnable through the dispatcher.
        if (TextUtils.isEmpty(key)) {
            if (listener != null) listener.onReady();
            return;
        }
        dispatcher.executeSafely(new CashierRunnable(listener, key, 1));
    }

    /**
     * First call wins and later calls return at once; the application context is kept where
     * available so the static field does not hold a shorter-lived context, falling back to the
     * given one when it is null.
     */
    public static void initAppContext(@NonNull Context context) {
        if (appContext != null) return;
        Context applicationContext = context.getApplicationContext();
        if (applicationContext == null) {
            applicationContext = context;
        }
        appContext = applicationContext;
        TraceLogBuilder.processName = ProcessUtils.getCurrentProcessName();
    }

    /**
     * Null arguments return before the initialized flag is set, so a later valid call can still
     * initialize. The order matters: the client is assigned before countDown releases waiting
     * threads, and the dispatcher starts last.
     */
    public static void initHornClient(Context context, HornManager manager) {
        if (context == null || manager == null) return;
        if (!initialized.compareAndSet(false, true)) return;
        TraceLogBuilder.processName = ProcessUtils.getCurrentProcessName();
        initAppContext(context);
        hornClient = manager;
        initLatch.countDown();
        dispatcher.start();
    }

    /**
     * Synchronized on HornEntry.class, the same lock registerInternal takes; null context or key
     * posts nothing.
     */
    public static synchronized void schedulePreload(Context context,
                                                    String key, boolean flag) {
        if (context == null || key == null) return;
        dispatcher.threadGuard.post(new StorageWriteTask(context, flag, key));
    }

    public static void removeCache(String key) {
        // The entry is removed only while the network is connected; offline the cached entry
        // stays.
        if (appContext != null && key != null
                && HornUtil.isNetworkConnected(appContext)) {
            storage.removeConfig(key);
        }
    }

    /**
     * Queues a cache-tagged fetch for a single callback without calling registerTopic, so
     * isRegistered stays false for a key used only this way; null arguments return silently and
     * failures go to errorReporter.
     */
    public static void fetchCacheAsync(String key, HornCallback callback) {
        if (appContext == null || key == null || callback == null) return;
        try {
            TraceLogBuilder builder = new TraceLogBuilder(TraceLogNode.ACCESS_CACHE_ASYNC);
            builder.setType(key);
            builder.putExtra("callback", callback.hashCode());
            builder.toString();
            HornRegistration.DefaultRegistration registration =
                    new HornRegistration.DefaultRegistration(key, callback);
            registration.markRegisterTime();
            HornRequestBuilder taskBuilder = new HornRequestBuilder(registration);
            taskBuilder.setTag("cache");
            taskBuilder.setCache();
            dispatcher.enqueueFetch(taskBuilder);
        } catch (Throwable e) {
            errorReporter.reportError(e);
        }
    }

    /**
     * Same as fetchCacheAsync, but the registration has a null callback and the listener is set as
     * its sender.
     */
    public static void fetchCacheWithListener(String key, ConfigListener listener) {
        if (appContext == null || key == null || listener == null) return;
        try {
            TraceLogBuilder builder = new TraceLogBuilder(TraceLogNode.ACCESS_CACHE_ASYNC);
            builder.setType(key);
            builder.putExtra("callback", listener.hashCode());
            builder.toString();
            HornRegistration.DefaultRegistration registration =
                    new HornRegistration.DefaultRegistration(key, null);
            registration.setSender(listener);
            registration.markRegisterTime();
            HornRequestBuilder taskBuilder = new HornRequestBuilder(registration);
            taskBuilder.setTag("cache");
            taskBuilder.setCache();
            dispatcher.enqueueFetch(taskBuilder);
        } catch (Throwable e) {
            errorReporter.reportError(e);
        }
    }

    public static void setStorageOption(Context context, boolean mock) {
        // The context is only null-checked; the mock flag goes straight to storage.
        if (context != null) storage.setMock(mock);
    }

    public static void setScheduleEnabled(boolean enabled) {
        HornController controller = dispatcher;
        if (dispatcher != null) controller.stopControlPeriod(enabled);
    }

    /**
     * Holds the HornEntry.class lock so the trace, topic registration and fetch enqueue of one
     * call are not interleaved with another registration or schedulePreload. The topic is
     * registered before the fetch is queued, so isRegistered is already true when the request
     * runs. The trace records the callback hash (0 for null), isConf, a preload mark for
     * emptyCallback and any params.
     */
    public static void registerInternal(final String key, final HornCallback hornCallback,
                                        final Map<String, Object> map,
                                        final boolean isConf,
                                        final ConfigListener configListener) {
        synchronized (HornEntry.class) {
            int hashCode = 0;
            if (hornCallback != null) hashCode = hornCallback.hashCode();
            TraceLogBuilder builder = new TraceLogBuilder(TraceLogNode.REGISTER);
            builder.setType(key);
            builder.putExtra("callback", hashCode);
            builder.putExtra("isConf", isConf);
            if (isPreloadCallback(hornCallback))
                builder.putExtra("isPreload", Boolean.TRUE);
            if (map != null) builder.putExtra("query", map);
            builder.toString();
            HornRegistration.DefaultRegistration registration =
                    new HornRegistration.DefaultRegistration(key, hornCallback);
            registration.markRegisterTime();
            registration.setParams(map);
            if (configListener != null)
                registration.setSender(configListener);
            dispatcher.registerTopic(registration);
            HornRequestBuilder taskBuilder = new HornRequestBuilder(registration);
            taskBuilder.setTag("register");
            taskBuilder.setCache();
            dispatcher.enqueueFetch(taskBuilder);
        }
    }

    /**
     * A null array is ignored; each element, null entries included, goes through
     * registerWithParams with the shared empty callback.
     */
    public static void preloadKeys(String... keys) {
        if (keys == null) return;
        for (String key : keys) {
            registerWithParams(key, null);
        }
    }

    public static void registerCallback(String key, HornCallback callback) {
        registerInternal(key, callback, null, true, null);
    }

    public static void registerCallbackWithParams(String key, HornCallback callback, Map<String, Object> params) {
        registerInternal(key, callback, params, true, null);
    }

    /**
     * The config-callback variants are the only callers that pass isConf as false.
     */
    public static void registerConfigListener(String key, HornConfigCallback callback) {
        registerInternal(key, callback, null, false, null);
    }

    public static void registerConfigListenerWithParams(String key, HornConfigCallback callback, Map<String, Object> params) {
        registerInternal(key, callback, params, false, null);
    }

    /**
     * Listener variants pass a null callback, so the trace records callback hash 0 and no preload
     * mark.
     */
    public static void registerWithListener(String key, ConfigListener listener) {
        registerInternal(key, null, null, true, listener);
    }

    public static void registerWithListenerAndParams(String key, ConfigListener listener, Map<String, Object> params) {
        registerInternal(key, null, params, true, listener);
    }

    public static void registerWithParams(String key, Map params) {
        registerInternal(key, emptyCallback, params, true, null);
    }

    /**
     * True only for keys registered through registerInternal, since only it calls registerTopic.
     */
    public static boolean isRegistered(@NonNull String key) {
        return dispatcher.hasTopic(key);
    }

    /**
     * Sends a reach report only when the refactor config, its reach config and its enable flag are
     * all present and shouldSample accepts this call.
     */
    public static void reportReach(HornConfigBean hornConfigBean) {
        if (hornConfigBean == null) return;
        HornRefactorConfig config = HornRefactorConfig.getConfig();
        if (config == null) return;
        ReachReportConfig conf = config.reachReportConfig;
        if (conf == null || !conf.enable || !conf.shouldSample()) return;

        dispatcher.reportReach(hornConfigBean.getKey(), hornConfigBean.getVersion(), "", "3");
    }

    /**
     * Skips when type or version is empty or the refactor config disables cache notification; e.g.
     * key "abc", version "7", from "cache" builds {type=abc, version=7, from=cache}, which goes to
     * the first CIPCacheProtocol the service loader returns for that name.
     */
    public static void reportCacheMetrics(String type, String version, String from) {
        if (TextUtils.isEmpty(type) || TextUtils.isEmpty(version)) return;
        HornRefactorConfig config = HornRefactorConfig.getConfig();
        if (config == null || !config.enableNotifyCacheSDK) return;

        HashMap<String, String> map = new HashMap<>();
        map.put("type", type);
        map.put("version", version);
        map.put("from", from);
        // 通知缓存 SDK
        List createAll = ServiceLoaderHelper.createAll(CIPCacheProtocol.class, "metrics_horn_cache_protocol");
        if (createAll == null || createAll.isEmpty()) return;
        CIPCacheProtocol cipCacheProtocol = (CIPCacheProtocol) createAll.get(0);
        if (cipCacheProtocol == null) return;
        cipCacheProtocol.reportCacheMetrics(map);
    }
}

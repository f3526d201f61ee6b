/*
 * Keeps a table of A/B test strategies keyed by test key, answers lookups from it, and keeps it in
 * step with local storage and the server. The constructor records whether the app version changed,
 * then queues a task on callbackExecutor. That task loads the cached JSON table under a
 * cross-process file lock, saves it again, builds the link-id index, registers a push receiver and
 * reads the developer switch. Server replies are applied on the same executor under the manager's
 * monitor and then written back through updateCache; a reply either replaces the whole table or,
 * on the push path, is merged into it. Lookups read strategies under that monitor and defer to a
 * developer config when the switch is on; while no table is loaded, getStrategyKey falls back to a
 * per-key string store.
 */
package com.sankuai.meituan.abtestv2;

import android.app.Application;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.os.SystemClock;
import android.text.TextUtils;

import com.meituan.android.cipstorage.CIPStorageCenter;
import com.meituan.android.cipstorage.StatusListener;
import com.sankuai.android.jarvis.Jarvis;
import com.sankuai.common.utils.ProcessUtils;
import com.sankuai.meituan.abtestv2.mode.ABTestResponseBody;
import com.sankuai.meituan.abtestv2.mode.ABTestResult;
import com.sankuai.meituan.abtestv2.mode.ABTestServerData;
import com.sankuai.meituan.abtestv2.mode.ABTestStrategyBean;
import com.sankuai.meituan.abtestv2.utils.ABTestLog;
import com.sankuai.meituan.abtestv2.utils.SwitchConfig;
import com.sankuai.meituan.retrofit2.Call;
import com.sankuai.meituan.retrofit2.Response;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.channels.FileChannel;
import java.nio.channels.FileLock;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;

public final class ABTestManager implements ABTestService2, StatusListener {
    /**
     * Read only by the init task, to choose whether the cache load runs under ProcessLock.
     */
    public volatile boolean useProcessLock;
    /**
     * Checked by updateCache; it stays false until the init task sets it, so any earlier update
     * writes without the file lock.
     */
    public volatile boolean lockEnabled;
    /**
     * Number of lock attempts per acquire; the init task clamps it to 1..30.
     */
    public volatile int lockRetryCount;
    public ExecutorService callbackExecutor;
    public String currentVersion;
    public volatile ProcessLock processLock;
    public ABTestListener listener;
    /**
     * Current table keyed by test key; null until the cache load or a server reply fills it. Every
     * write happens under the manager's monitor.
     */
    public Map<String, ABTestStrategyBean> strategies;
    /**
     * linkId -> (testKey -> strategyKey), rebuilt from strategies by rebuildLinkIdMap.
     */
    public HashMap linkIdMap;
    public Context context;
    /**
     * Developer-mode flag mirrored from the abtestv2_setting_switcher_pref storage value.
     */
    public boolean settingSwitcherOn;
    /**
     * Becomes true once any server response body arrives; from then on the cached table is no
     * longer installed.
     */
    public volatile boolean serverDataReceived;
    /**
     * Listeners notified after each full replacement; the list is iterated while locked on itself.
     */
    public final ArrayList callbacks;
    /**
     * True when the installed version differs from the one last recorded, including the first run;
     * entries whose canUpdateCache is true are then ignored.
     */
    public boolean versionChanged;

    /**
     * Throws IllegalArgumentException for a null or non-Application context. Only the version
     * check runs on the caller's thread; the cache load, lock setup and push registration run
     * later on callbackExecutor, so strategies may still be null right after construction.
     */
    public ABTestManager(final Context context, final ABTestListener listener) {
        this.callbacks = new ArrayList();
        this.context = null;
        this.linkIdMap = null;
        this.serverDataReceived = false;
        this.versionChanged = false;
        this.currentVersion = "";
        this.listener = null;
        this.settingSwitcherOn = false;
        this.callbackExecutor = Jarvis.newSingleThreadExecutor("abtestv2_callback");
        this.useProcessLock = false;
        this.lockEnabled = false;
        this.lockRetryCount = 10;
        if (context == null || !(context instanceof Application)) {
            throw new IllegalArgumentException("the context is null or not appcontext");
        }
        this.context = context;
        this.listener = listener;
        // Both branches of this expression yield null, so the version always comes from the
        // package's versionName below.
        this.currentVersion = ((listener != null) ? null : null);
        if (TextUtils.isEmpty((CharSequence)this.currentVersion)) {
            PackageInfo packageInfo = null;
            try {
                packageInfo = this.context.getApplicationContext().getPackageManager().getPackageInfo(this.context.getPackageName(), 0);
            }
            catch (Exception ex) {}
            if (packageInfo != null) {
                this.currentVersion = packageInfo.versionName;
            }
        }
        // This is the version last written by loadLocalCache. An empty value (first run) or any
        // mismatch sets versionChanged, which later drops cached strategies whose canUpdateCache
        // is true.
        final String string = CIPStorageCenter.instance(this.context, "mtplatform_status", 2).getString("pref_key_abtest_last_version", "");
        if (TextUtils.isEmpty((CharSequence)string)) {
            this.versionChanged = true;
        }
        else if (!TextUtils.equals((CharSequence)string, (CharSequence)this.currentVersion)) {
            this.versionChanged = true;
        }
        this.callbackExecutor.submit(new Runnable() {
            @Override
            public final void run() {
                SwitchConfig.load();
                // useProcessLock governs only this init task's locking, while lockEnabled governs
                // updateCache.
                ABTestManager.this.useProcessLock = true;
                ABTestManager.this.lockEnabled = true;
                ABTestManager.this.lockRetryCount = SwitchConfig.getLockRetryCount();
                // Clamps the count so acquire makes at least one and at most 30 attempts; for
                // example, a configured 0 becomes 1 and 45 becomes 30.
                if (ABTestManager.this.lockRetryCount <= 0) {
                    ABTestManager.this.lockRetryCount = 1;
                }
                if (ABTestManager.this.lockRetryCount > 30) {
                    ABTestManager.this.lockRetryCount = 30;
                }
                ABTestLog.log("init useProcessLock: " + ABTestManager.this.useProcessLock + "  process: " + ProcessUtils.getCurrentProcessName());
                final HashMap<String, Object> params = new HashMap<String, Object>();
                params.put("use_lock", ABTestManager.this.useProcessLock);
                AbTestReporter.reportLog("android.abtest.initBefore", params);
                // The lock object is created here, on the executor, so processLock is null until
                // this task runs.
                ABTestManager.this.processLock = ABTestManager.this.new ProcessLock();
                long lockTime = 0L;
                int acquire = -100;
                // The hold spans loadLocalCache, which may call updateCache and so acquire the
                // same ProcessLock again; the reentrant count turns that inner acquire into an
                // immediate 0.
                if (ABTestManager.this.useProcessLock) {
                    try {
                        final long elapsedRealtime = SystemClock.elapsedRealtime();
                        acquire = ProcessLock.acquire(ABTestManager.this.processLock);
                        lockTime = SystemClock.elapsedRealtime() - elapsedRealtime;
                        loadLocalCache(ABTestManager.this);
                    }
                    finally {
                        ProcessLock.release(ABTestManager.this.processLock);
                    }
                }
                else {
                    loadLocalCache(ABTestManager.this);
                }
                // acquire stays -100 when no lock was attempted, which reportLockEvent records as
                // use_lock false.
                ABTestManager.this.reportLockEvent("android.abtest.init", null, acquire, lockTime);
            }
        });
    }
    
    /**
     * Restores strategies from the JSON string written by updateCache, unless a server response
     * has already arrived, then finishes init: link index, push registration and switcher state.
     */
    public static void loadLocalCache(final ABTestManager manager) {
        final CIPStorageCenter instance = CIPStorageCenter.instance(manager.context, "mtplatform_status", 2);
        Map<String, ABTestStrategyBean> cached;
        final String data = com.sankuai.common.utils.StorageCache.readData(manager.context);
        // Skips parsing once serverDataReceived is set, because the server's table takes
        // precedence over the cached one.
        if (!TextUtils.isEmpty((CharSequence)data) && !manager.serverDataReceived) {
            try {
                cached = new com.google.gson.Gson().fromJson(data, new com.google.gson.reflect.TypeToken<Map<String, ABTestStrategyBean>>() { }.getType());
            }
            catch (Exception ex) {
                ex.printStackTrace();
                cached = null;
            }
        }
        else {
            cached = null;
        }
        // On the first run of a new version, this records that version and keeps only non-null
        // entries whose canUpdateCache is false; for example, {t1: canUpdateCache=false, t2: true}
        // keeps only t1.
        if (manager.versionChanged) {
            instance.setString("pref_key_abtest_last_version", manager.currentVersion);
            if (cached != null) {
                final HashMap<String, ABTestStrategyBean> kept = new HashMap<String, ABTestStrategyBean>();
                for (final Map.Entry<String, ABTestStrategyBean> entry : cached.entrySet()) {
                    if (entry.getValue() != null && !entry.getValue().canUpdateCache) {
                        kept.put(entry.getKey(), entry.getValue());
                    }
                }
                cached = kept;
            }
        }
        if (cached != null) {
            synchronized (manager) {
                // Checks serverDataReceived again under the monitor, because onResponse sets it on
                // its own thread at any time; once it is set, the cached table is not installed.
                if (!manager.serverDataReceived) {
                    manager.strategies = cached;
                }
            }
            // Writes the filtered table back so both stores lose the discarded entries; if
            // strategies is still null at this point, updateCache only reports init_NODATA.
            manager.updateCache(manager.getStrategiesCopy(), "init");
        }
        // Runs even with no cache, which leaves an empty linkIdMap.
        manager.rebuildLinkIdMap();
        // Push registration failures are swallowed so the rest of init still runs.
        try {
            com.dianping.sharkpush.SharkPushHelper.init();
            com.dianping.sharkpush.SharkPushHelper.register("abtest", manager.new PushReceiver());
        }
        catch (Throwable t) {}
        // Value 1 turns on developer mode, where lookups answer only from
        // CommonUtils.loadDevConfig.
        if (instance.getInteger("abtestv2_setting_switcher_pref", 0) == 1) {
            manager.settingSwitcherOn = true;
        }
        else {
            manager.settingSwitcherOn = false;
        }
        // Registered after the initial read above; later changes to the switcher arrive through
        // onEvent.
        instance.registerCIPStorageChangeListener(manager);
    }
    
    @Override
    public final void onEvent(final String storageName, final String key) {
        final CIPStorageCenter instance = CIPStorageCenter.instance(this.context.getApplicationContext(), storageName);
        // Reacts only to the switcher key in mtplatform_status; other storages and keys are
        // ignored.
        if ("mtplatform_status".equals(storageName) && "abtestv2_setting_switcher_pref".equals(key)) {
            if (instance.getInteger(key, 0) == 1) {
                this.settingSwitcherOn = true;
            }
            else {
                this.settingSwitcherOn = false;
            }
        }
    }
    
    /**
     * Returns a shallow copy under the monitor, so callers can serialize or iterate it without
     * holding the lock; the beans themselves are shared, and null means no table is loaded yet.
     */
    public final synchronized Map<String, ABTestStrategyBean> getStrategiesCopy() {
        if (this.strategies != null) {
            return new HashMap<String, ABTestStrategyBean>(this.strategies);
        }
        return null;
    }
    
    /**
     * Indexes strategies by link id: each bean's comma-separated linkId maps every non-empty id to
     * testKey -> strategyKey. For example, bean t1/A with linkId "x,,y" and bean t2/B with "y"
     * give {x: {t1: A}, y: {t1: A, t2: B}}. The map is always replaced, so it is empty when
     * strategies is null or empty.
     */
    public final synchronized void rebuildLinkIdMap() {
        this.linkIdMap = new HashMap();
        if (this.strategies == null || this.strategies.size() <= 0) {
            return;
        }
        for (final ABTestStrategyBean abTestStrategyBean : this.strategies.values()) {
            if (TextUtils.isEmpty((CharSequence)abTestStrategyBean.linkId)) {
                continue;
            }
            final String[] split = abTestStrategyBean.linkId.split(",");
            if (split.length <= 0) {
                continue;
            }
            for (final String linkId : split) {
                if (TextUtils.isEmpty((CharSequence)linkId)) {
                    continue;
                }
                Map<String, String> map;
                if (this.linkIdMap.containsKey(linkId)) {
                    map = (Map<String, String>)this.linkIdMap.get(linkId);
                }
                else {
                    map = new HashMap<String, String>();
                    this.linkIdMap.put(linkId, map);
                }
                map.put(abTestStrategyBean.testKey, abTestStrategyBean.strategyKey);
            }
        }
    }
    
    /**
     * Builds a result for one test key. With the developer switch on, only the dev config is
     * consulted, and a missing key yields null instead of falling back to the server table.
     * Otherwise the bean comes from strategies, manual-upload and launch reports are sent when
     * enabled, and a detached result is returned. Unlike getStrategyKey, it gives null while
     * strategies is still unloaded.
     */
    public final synchronized ABTestResult getStrategy(final String key) {
        if (this.settingSwitcherOn) {
            final Map<String, String> loadDevConfig = CommonUtils.loadDevConfig(this.context);
            if (loadDevConfig != null) {
                final String devStrategy = loadDevConfig.get(key);
                if (devStrategy != null) {
                    final ABTestResult abTestResult = new ABTestResult();
                    abTestResult.testKey = key;
                    abTestResult.strategyKey = devStrategy;
                    abTestResult.flowKey = "";
                    // flowKey is empty in dev mode, so a dev value "B" gives combinedKey "_B".
                    abTestResult.combinedKey = "_" + devStrategy;
                    abTestResult.strategyInfo = "";
                    return abTestResult;
                }
            }
            return null;
        }
        if (this.strategies != null && this.strategies.containsKey(key)) {
            final ABTestStrategyBean abTestStrategyBean = this.strategies.get(key);
            if (abTestStrategyBean == null) {
                return null;
            }
            if (SwitchConfig.isManualUploadEnabled() && this.listener != null && abTestStrategyBean.isUploadByManual()) {
                final String testKey = abTestStrategyBean.testKey;
                final String identification = abTestStrategyBean.identification;
                final String uploadContent = abTestStrategyBean.uploadContent;
                AbTestReporter.reportManual(testKey, identification, uploadContent);
            }
            if (SwitchConfig.isLaunchReportEnabled()) {
                AbTestReporter.reportLaunch(abTestStrategyBean.testKey, abTestStrategyBean.strategyKey, abTestStrategyBean.layerKey);
            }
            final ABTestResult result = new ABTestResult();
            result.testKey = key;
            result.strategyKey = abTestStrategyBean.strategyKey;
            result.flowKey = abTestStrategyBean.flowKey;
            // For example, flowKey f1 and strategyKey B give "f1_B".
            result.combinedKey = abTestStrategyBean.flowKey + "_" + abTestStrategyBean.strategyKey;
            result.strategyInfo = abTestStrategyBean.strategyInfo;
            result.layerId = abTestStrategyBean.layerId;
            // params is copied so callers cannot alter the stored bean's map.
            result.params = ((abTestStrategyBean.params != null) ? new HashMap<>(abTestStrategyBean.params) : null);
            return result;
        }
        return null;
    }
    
    /**
     * Uses the same lookup order as getStrategy but returns only the strategy key. While
     * strategies is null, it reads the per-key store written by saveStrategiesToCache, so a key
     * can be served before the init task finishes.
     */
    public final synchronized String getStrategyKey(final String key) {
        if (this.settingSwitcherOn) {
            final Map<String, String> loadDevConfig = CommonUtils.loadDevConfig(this.context);
            if (loadDevConfig != null) {
                return loadDevConfig.get(key);
            }
            return null;
        }
        else {
            if (this.strategies == null) {
                final String strategyKeyFromCache = this.readCachedStrategy(key);
                if (strategyKeyFromCache != null && SwitchConfig.isLaunchReportEnabled()) {
                    // The per-key store holds no layer key, so the launch report gets null.
                    AbTestReporter.reportLaunch(key, strategyKeyFromCache, null);
                }
                return strategyKeyFromCache;
            }
            if (this.strategies.containsKey(key)) {
                final ABTestStrategyBean abTestStrategyBean = this.strategies.get(key);
                if (abTestStrategyBean == null) {
                    return null;
                }
                if (SwitchConfig.isManualUploadEnabled() && this.listener != null && abTestStrategyBean.isUploadByManual()) {
                    final String testKey = abTestStrategyBean.testKey;
                    final String identification = abTestStrategyBean.identification;
                    final String uploadContent = abTestStrategyBean.uploadContent;
                    AbTestReporter.reportManual(testKey, identification, uploadContent);
                }
                if (SwitchConfig.isLaunchReportEnabled()) {
                    AbTestReporter.reportLaunch(abTestStrategyBean.testKey, abTestStrategyBean.strategyKey, abTestStrategyBean.layerKey);
                }
                return abTestStrategyBean.strategyKey;
            }
            return null;
        }
    }
    
    // Cached values look like "strategyKey;canUpdateCache" or, for manual upload, "strategyKey;canUpdateCache;identification;uploadContent".
    public final String readCachedStrategy(final String key) {
        // Reads the per-key store, not the JSON cache. With manual upload enabled, any entry of
        // two or more parts is accepted; after a version change, an entry with canUpdateCache
        // "true" is hidden, so "B;true" gives null and "B;false" gives "B".
        final String string = CIPStorageCenter.instance(this.context, "mtplatfrom_abtest_strategy_cache", 2).getString(key, "");
        if (TextUtils.isEmpty((CharSequence)string)) {
            return null;
        }
        final String[] split = string.split(";");
        if (SwitchConfig.isManualUploadEnabled()) {
            String strategyKey = null;
            if (split != null && split.length >= 2) {
                strategyKey = split[0];
                if (this.versionChanged) {
                    if (TextUtils.equals((CharSequence)split[1], (CharSequence)"true")) {
                        strategyKey = null;
                    }
                    else {
                        strategyKey = split[0];
                    }
                }
            }
            // A four-part entry also triggers its manual-upload report again when a listener
            // exists.
            if (split.length == 4 && this.listener != null) {
                final String identification = split[2];
                final String uploadContent = split[3];
                AbTestReporter.reportManual(key, identification, uploadContent);
            }
            return strategyKey;
        }
        // With manual upload disabled, only two-part entries are read, so a four-part entry saved
        // while it was enabled yields null.
        if (split != null && split.length == 2) {
            String result;
            if (this.versionChanged) {
                if (TextUtils.equals((CharSequence)split[1], (CharSequence)"true")) {
                    result = null;
                }
                else {
                    result = split[0];
                }
            }
            else {
                result = split[0];
            }
            return result;
        }
        return null;
    }
    
    /**
     * Requests group strategies and applies the reply as a full replacement (incremental false),
     * which also notifies the callbacks.
     */
    public final void sendReport(final String first, final String second) {
        ABTestClient.getInstance().getGroupStrategies(first, second).enqueue(new StrategyCallback(false, null));
    }
    
    /**
     * Requests strategies for a push payload and merges the reply incrementally; nothing is sent
     * when listener is null. The payload is logged as the event's layer_id.
     */
    public static void sendData(final ABTestManager manager, final String pushData) {
        synchronized (manager) {
            final ABTestClient service = ABTestClient.getInstance();
            if (manager.listener != null) {
                service.getCityStrategies(pushData).enqueue(manager.new StrategyCallback(true, pushData));
                manager.reportAbTestEvent("abtest_send_data", pushData, null);
            }
        }
    }
    
    /**
     * Logs a Babel event. List entries are joined with commas into exp_key, so [t1, t2] gives
     * "t1,t2"; a null or empty list omits exp_key.
     */
    public final synchronized void reportAbTestEvent(final String event, final String layerId, final List<String> list) {
        final HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("abtest_event", event);
        params.put("layer_id", layerId);
        if (this.listener != null) {
            params.put("uuid", null);
        }
        if (list != null && list.size() > 0) {
            final StringBuffer sb = new StringBuffer();
            for (final String item : list) {
                if (sb.length() == 0) {
                    sb.append(item);
                }
                else {
                    sb.append(",");
                    sb.append(item);
                }
            }
            params.put("exp_key", sb.toString());
        }
        com.meituan.android.common.babel.BabelLog.log("abtest", "", params);
    }
    
    /**
     * lockResult follows ProcessLock.acquire's codes, and -100 means no lock was attempted, which
     * is reported as use_lock false. from is omitted when empty.
     */
    public final void reportLockEvent(final String event, final String from, final int lockResult, final long lockTime) {
        final HashMap<String, Object> params = new HashMap<String, Object>();
        if (!TextUtils.isEmpty((CharSequence)from)) {
            params.put("from", from);
        }
        params.put("lock", lockResult);
        if (lockResult != -100) {
            params.put("use_lock", true);
        }
        else {
            params.put("use_lock", false);
        }
        params.put("lock_time", lockTime);
        AbTestReporter.reportLog(event, params);
    }
    
    @Override
    public final void onFinish() {
    }
    
    /**
     * Rebuilds the per-key string store read by readCachedStrategy. The whole store is cleared
     * first so keys missing from map disappear. Each bean is then written as
     * "strategyKey;canUpdateCache", for example "B;true", with identification and uploadContent
     * appended for manual-upload beans.
     */
    public final void saveStrategiesToCache(final Map<String, ABTestStrategyBean> map) {
        final CIPStorageCenter instance = CIPStorageCenter.instance(this.context, "mtplatfrom_abtest_strategy_cache", 2);
        instance.removeStorageObject();
        for (final String key : map.keySet()) {
            final ABTestStrategyBean abTestStrategyBean = map.get(key);
            String value;
            if (SwitchConfig.isManualUploadEnabled() && abTestStrategyBean != null && abTestStrategyBean.isUploadByManual()) {
                value = abTestStrategyBean.strategyKey + ";" + abTestStrategyBean.canUpdateCache + ";" + abTestStrategyBean.identification + ";" + abTestStrategyBean.uploadContent;
            }
            else {
                value = abTestStrategyBean.strategyKey + ";" + abTestStrategyBean.canUpdateCache;
            }
            instance.setString(key, value);
        }
    }
    
    /**
     * Persists a table in two forms: one JSON string for loadLocalCache, and per-key strings for
     * readCachedStrategy. Only the per-key write happens under the process lock.
     */
    public final void updateCache(final Map<String, ABTestStrategyBean> map, final String from) {
        // A null table, such as getStrategiesCopy returns before any load, writes nothing and is
        // reported as from plus "_NODATA".
        if (map == null) {
            this.reportLockEvent("android.abtest.update", from + "_NODATA", -100, 0L);
            return;
        }
        String json = null;
        try {
            json = new com.google.gson.Gson().toJson(map);
        }
        catch (Exception ex) {}
        // If serialization fails or yields an empty string, the previously stored JSON is kept.
        if (!TextUtils.isEmpty((CharSequence)json)) {
            com.sankuai.common.utils.StorageCache.setData(this.context, json);
        }
        ABTestLog.log("updateCache useProcessLock: " + this.lockEnabled + "  process: " + ProcessUtils.getCurrentProcessName());
        long lockTime = 0L;
        int acquire = -100;
        // When loadLocalCache calls this during init, the lock is already held, so acquire returns
        // 0 and release only decrements.
        if (this.lockEnabled) {
            try {
                final long elapsedRealtime = SystemClock.elapsedRealtime();
                acquire = ProcessLock.acquire(this.processLock);
                lockTime = SystemClock.elapsedRealtime() - elapsedRealtime;
                ABTestLog.logWithTag("TestESMR", "updateCache 实验数据更新: ");
                this.saveStrategiesToCache(map);
            }
            finally {
                ProcessLock.release(this.processLock);
            }
        }
        else {
            this.saveStrategiesToCache(map);
        }
        this.reportLockEvent("android.abtest.update", from, acquire, lockTime);
    }
    
    /**
     * Handles strategy replies. incremental true merges the tasks into the current table (push
     * path); false replaces the table and notifies the callbacks. sentData is the push payload,
     * echoed into the receive event.
     */
    public final class StrategyCallback implements com.sankuai.meituan.retrofit2.Callback<ABTestResponseBody>
    {
        public boolean incremental;
        public String sentData;
        
        public StrategyCallback(final boolean incremental, final String sentData) {
            this.incremental = incremental;
            this.sentData = sentData;
        }
        
        @Override
        public final void onFailure(final Call<ABTestResponseBody> call, final Throwable t) {
            t.printStackTrace();
            final HashMap<String, Object> params = new HashMap<String, Object>();
            params.put("msg", t.getMessage());
            AbTestReporter.reportLog("android.abtest.net_failure", params);
        }
        
        @Override
        public final void onResponse(final Call<ABTestResponseBody> call, final Response<ABTestResponseBody> response) {
            // Unsuccessful responses and empty bodies are ignored without any report; only
            // onFailure reports.
            if (response == null || !response.isSuccessful()) {
                return;
            }
            final ABTestResponseBody abTestResponseBody = response.body();
            if (abTestResponseBody == null) {
                return;
            }
            // Set as soon as any body arrives, even one without data, so a pending loadLocalCache
            // will not install the cached table.
            ABTestManager.this.serverDataReceived = true;
            final ABTestServerData body = abTestResponseBody.body;
            if (body == null) {
                return;
            }
            // Applying the data is queued on callbackExecutor, the executor that also runs the
            // init load.
            ABTestManager.this.callbackExecutor.submit(new Runnable() {
                @Override
                public final void run() {
                    if (incremental) {
                        final ABTestManager manager = getManager();
                        final ABTestServerData serverData = body;
                        final String requestData = sentData;
                        // The merge runs under the manager monitor so synchronized lookups never
                        // see a half-applied update.
                        synchronized (manager) {
                            List<String> list = null;
                            if (serverData != null) {
                                final List<ABTestStrategyBean> tasks = serverData.tasks;
                                if (tasks != null && tasks.size() > 0) {
                                    if (manager.strategies == null) {
                                        manager.strategies = new HashMap<String, ABTestStrategyBean>();
                                    }
                                    list = new ArrayList<String>();
                                    for (final ABTestStrategyBean abTestStrategyBean : tasks) {
                                        // Tasks with null strategyInfo or an empty testKey are
                                        // skipped and left out of the reported list.
                                        if (abTestStrategyBean.strategyInfo != null) {
                                            if (TextUtils.isEmpty((CharSequence)abTestStrategyBean.testKey)) {
                                                continue;
                                            }
                                            list.add(abTestStrategyBean.testKey);
                                            // A "default" task clears every strategy of its layer.
                                            if (abTestStrategyBean.testKey.equals("default")) {
                                                // Keys are collected first and removed afterwards,
                                                // because removing while iterating keySet would
                                                // throw ConcurrentModificationException. For
                                                // example, {t1: layer L, t2: layer M} with a default
                                                // task for L leaves only t2.
                                                final ArrayList<String> sameLayerKeys = new ArrayList<String>();
                                                for (final String next : manager.strategies.keySet()) {
                                                    final ABTestStrategyBean existing = manager.strategies.get(next);
                                                    if (existing == null) {
                                                        continue;
                                                    }
                                                    if (!TextUtils.equals((CharSequence)existing.layerKey, (CharSequence)abTestStrategyBean.layerKey)) {
                                                        continue;
                                                    }
                                                    sameLayerKeys.add(next);
                                                }
                                                if (sameLayerKeys.size() > 0) {
                                                    final Iterator<String> iterator = sameLayerKeys.iterator();
                                                    while (iterator.hasNext()) {
                                                        manager.strategies.remove(iterator.next());
                                                    }
                                                }
                                            }
                                            else if (manager.strategies.containsKey(abTestStrategyBean.testKey)) {
                                                final ABTestStrategyBean existingBean = manager.strategies.get(abTestStrategyBean.testKey);
                                                if (existingBean == null) {
                                                    continue;
                                                }
                                                // An existing bean is updated in place: only
                                                // strategyKey, strategyInfo, flowKey and params
                                                // change, so its linkId, layerKey, canUpdateCache
                                                // and upload fields keep their old values.
                                                existingBean.strategyKey = abTestStrategyBean.strategyKey;
                                                existingBean.strategyInfo = abTestStrategyBean.strategyInfo;
                                                existingBean.flowKey = abTestStrategyBean.flowKey;
                                                existingBean.params = abTestStrategyBean.params;
                                            }
                                            else {
                                                // A new test key takes the server bean as it is.
                                                manager.strategies.put(abTestStrategyBean.testKey, abTestStrategyBean);
                                            }
                                        }
                                    }
                                }
                                manager.rebuildLinkIdMap();
                            }
                            // list stays null when the reply has no tasks, so exp_key is omitted.
                            manager.reportAbTestEvent("abtest_receive_data", requestData, list);
                        }
                        // The cache write runs outside the monitor on a snapshot, so lookups are
                        // not blocked during storage I/O; incremental merges do not notify
                        // callbacks.
                        if (manager.strategies != null) {
                            manager.updateCache(manager.getStrategiesCopy(), "update_layer");
                        }
                    }
                    else {
                        final ABTestManager manager = getManager();
                        final ABTestServerData serverData = body;
                        if (serverData != null) {
                            synchronized (manager) {
                                final List<ABTestStrategyBean> tasks = serverData.tasks;
                                // The new map is built even for an empty task list, so an empty
                                // reply clears every strategy and, through updateCache, both
                                // stores.
                                manager.strategies = new HashMap<String, ABTestStrategyBean>();
                                if (tasks != null && tasks.size() > 0) {
                                    for (final ABTestStrategyBean bean : tasks) {
                                        if (!TextUtils.isEmpty((CharSequence)bean.testKey)) {
                                            manager.strategies.put(bean.testKey, bean);
                                        }
                                    }
                                }
                                manager.rebuildLinkIdMap();
                            }
                            if (manager.strategies != null) {
                                manager.updateCache(manager.getStrategiesCopy(), "update");
                            }
                            AbTestReporter.clearReported();
                        }
                        // Callbacks run on callbackExecutor with the list locked, after every full
                        // reply, including one with no tasks.
                        synchronized (ABTestManager.this.callbacks) {
                            if (ABTestManager.this.callbacks.size() > 0) {
                                final Iterator callbackIterator = ABTestManager.this.callbacks.iterator();
                                while (callbackIterator.hasNext()) {
                                    ((ABTestCallback)callbackIterator.next()).onDataUpdated();
                                }
                            }
                        }
                    }
                }
            });
        }
        
        final ABTestManager getManager() {
            return ABTestManager.this;
        }
    }
    
    /**
     * Reentrant cross-process file lock. acquire returns the attempt number on success,
     * 0 when already held by this instance, and a negative code on failure.
     */
    public final class ProcessLock
    {
        public volatile File lockFile;
        public volatile FileOutputStream lockStream;
        public volatile FileChannel lockChannel;
        public volatile FileLock fileLock;
        /**
         * Nesting depth within this instance; only the outermost acquire opens and locks the file,
         * and only the matching outermost release unlocks and closes it.
         */
        public volatile int holdCount;
        
        public ProcessLock() {
            this.holdCount = 0;
        }
        
        /**
         * holdCount is raised before anything can fail, so every acquire, successful or not, needs
         * one release. The codes are: -1 no lock path, -2 the file could not be opened, -4 any
         * lock error other than the deadlock message, -3 every attempt hit that message. Otherwise
         * the result is the 1-based attempt that succeeded, for example 2 when the first try hit
         * the deadlock error.
         */
        public static int acquire(final ProcessLock processLock) {
            ++processLock.holdCount;
            if (processLock.holdCount <= 1) {
                try {
                    processLock.lockFile = CIPStorageCenter.requestFilePath(processLock.getManager().context, "mtplatfrom_abtest_strategy_cache", "abtest.lock");
                    if (processLock.lockFile == null) {
                        ABTestLog.log("process lockFile is null.  process: " + ProcessUtils.getCurrentProcessName());
                        return -1;
                    }
                    final File parentFile = processLock.lockFile.getParentFile();
                    if (!parentFile.exists()) {
                        parentFile.mkdirs();
                    }
                    // Opening the stream creates the lock file if it is absent; the file holds no
                    // data and serves only as the lock target.
                    processLock.lockStream = new FileOutputStream(processLock.lockFile);
                    processLock.lockChannel = processLock.lockStream.getChannel();
                }
                catch (Exception ex) {
                    ABTestLog.log("process lock get file exception " + ex + ".  process: " + ProcessUtils.getCurrentProcessName());
                    return -2;
                }
                for (int i = 0; i < processLock.getManager().lockRetryCount; ++i) {
                    try {
                        // FileChannel.lock blocks until the exclusive lock is granted, so the loop
                        // retries only after the deadlock error, sleeping 10 ms each time. With
                        // lockRetryCount 10 that is at most about 100 ms of sleeping before -3.
                        processLock.fileLock = processLock.lockChannel.lock();
                        ABTestLog.log("process lock done!  process: " + ProcessUtils.getCurrentProcessName());
                        return i + 1;
                    }
                    catch (Exception lockException) {
                        final String message = lockException.getMessage();
                        if (message != null && message.contains("Resource deadlock would occur")) {
                            ABTestLog.log("Resource deadlock would occur " + i + "    process: " + ProcessUtils.getCurrentProcessName());
                            try {
                                Thread.sleep(10L);
                            }
                            catch (InterruptedException interrupted) {}
                        }
                        else {
                            ABTestLog.log("process lock exception " + lockException + ".  process: " + ProcessUtils.getCurrentProcessName());
                            return -4;
                        }
                    }
                }
                return -3;
            }
            ABTestLog.log("process lock. count: " + processLock.holdCount + " return directly!   process: " + ProcessUtils.getCurrentProcessName());
            return 0;
        }
        
        /**
         * Inner releases only decrement. The outermost release frees the file lock, closes the
         * channel and stream, and clears the fields so the next outermost acquire reopens the
         * file.
         */
        public static void release(final ProcessLock processLock) {
            --processLock.holdCount;
            if (processLock.holdCount > 0) {
                ABTestLog.log("process unlock done. count:" + processLock.holdCount + " return directly! process: " + ProcessUtils.getCurrentProcessName());
                return;
            }
            if (processLock.fileLock != null) {
                try {
                    processLock.fileLock.release();
                    ABTestLog.log("process unlock done.  process: " + ProcessUtils.getCurrentProcessName());
                }
                catch (IOException ex) {
                    ABTestLog.log("process unlock exception " + ex + ".  process: " + ProcessUtils.getCurrentProcessName());
                }
            }
            com.sankuai.common.utils.IoUtils.closeQuietly(processLock.lockChannel);
            com.sankuai.common.utils.IoUtils.closeQuietly(processLock.lockStream);
            processLock.lockFile = null;
            processLock.lockStream = null;
            processLock.lockChannel = null;
            processLock.fileLock = null;
        }
        
        private ABTestManager getManager() {
            return ABTestManager.this;
        }
    }
    
    public final class PushReceiver implements com.dianping.sharkpush.SharkPushHelper.PushCallback
    {
        /**
         * Bytes are decoded with the platform default charset. An empty payload is logged but
         * sends no request, and any Throwable is caught so it never reaches the push library.
         */
        @Override
        public final void onReceive(final String s, final byte[] bytes) {
            try {
                String data = "";
                if (bytes != null) {
                    data = new String(bytes);
                }
                ABTestManager.this.reportAbTestEvent("abtest_receive_push", data, null);
                if (TextUtils.isEmpty((CharSequence)data)) {
                    return;
                }
                sendData(ABTestManager.this, data);
            }
            catch (Throwable t) {
                t.printStackTrace();
            }
        }
    }
}

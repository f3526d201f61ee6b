/*
 * Routes configuration requests through a per-name sync pipeline on the main process. Remote
 * switches decide which names take part: a default switch plus either a blacklist or a whitelist.
 * syncConfig looks up or creates one ConfigSyncState per name, queues a SyncRequest in it and
 * hands the state to a HornSyncFetcher. The state implements HornSyncFetcher.SyncTask, so the
 * fetcher can query it through isValid, getTargetVersion and getQuery and report back through
 * onSuccess or onFailed. Each state moves between numeric phases under its own monitor (0 new, 1
 * enqueued, 2 re-enqueued, 3 fetched, 4 failed), and results are stored in FileLocalStorage and
 * applied through HornController.
 */
package com.meituan.android.common.horn2;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.GuardedBy;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.VisibleForTesting;

import com.meituan.android.common.horn.extra.sync.SyncController;
import com.meituan.android.common.horn.extra.sync.SyncState;
import com.meituan.android.common.horn.log.TraceLogBuilder;
import com.meituan.android.common.horn.log.TraceLogNode;
import com.meituan.android.common.horn2.bean.HornRefactorConfig;
import com.meituan.android.common.horn2.storage.ConfigEntry;
import com.meituan.android.common.horn2.storage.FileLocalStorage;
import com.meituan.android.common.horn2.storage.LocalStorage;
import com.sankuai.android.jarvis.Jarvis;
import com.sankuai.common.utils.ProcessUtils;

import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public final class HornSyncController {

    public final HornController hornManager;
    public final LocalStorage storage;

    /**
     * Null means the remote switches have not been read yet, and isSyncEnabled loads them on first
     * use. True admits every name except blacklisted ones; false admits only whitelisted names.
     */
    public volatile Boolean syncDefaultSwitch;
    /**
     * Consulted only while the default switch is false; applyRemoteSwitches replaces the whole set
     * rather than editing it.
     */
    @GuardedBy("this")
    @VisibleForTesting
    public volatile HashSet syncConfigsWhitelist = null;
    /**
     * Counterpart of the whitelist, consulted only while the default switch is true.
     */
    @GuardedBy("this")
    @VisibleForTesting
    public volatile HashSet syncConfigsBlacklist = null;
    /**
     * Receives ConfigSyncState objects through enqueue, both on a name's first request and
     * whenever a state must fetch again.
     */
    public HornSyncFetcher syncScheduler;
    /**
     * Holds one ConfigSyncState per config name; entries are created under this controller's lock
     * and are not removed anywhere in this class.
     */
    @VisibleForTesting
    public final ConcurrentHashMap configSyncStates = new ConcurrentHashMap<>();
    /**
     * Most entry points return early, or report false, when this is null.
     */
    public final SyncController syncClient;

    public HornSyncController(@NonNull HornController hornManager, @NonNull LocalStorage pikeStorage) {
        this.hornManager = hornManager;
        this.storage = pikeStorage;
        // The fetcher shares this controller's HornController and storage through a
        // HornServiceController.
        this.syncScheduler = new HornSyncFetcher(new HornServiceController(hornManager, pikeStorage));
        this.syncClient = null;
    }

    /**
     * Static so the executor Runnable can call it with the controller passed in; it only
     * initialises the sync client.
     */
    public static void startClientSync(HornSyncController controller) {
        SyncController client = controller.syncClient;
        Context context = HornEntry.appContext;
        client.init();
    }

    /**
     * On the main process only, this starts the fetcher on the calling thread, then initialises
     * the sync client on a Jarvis executor thread so init does not block the caller.
     */
    public final void startSync() {
        if (this.syncClient == null) {
            return;
        }
        if (ProcessUtils.isMainProcess(HornEntry.appContext)) {
            this.syncScheduler.start();
            Jarvis.obtainExecutor().execute(new Runnable() {
                @Override
                public void run() {
                    startClientSync(HornSyncController.this);
                }
            });
        }
    }

    public final void syncConfig(@NonNull HornRequestBuilder request, @NonNull Runnable callback) {
        // A missing refactor config is treated like enableNewPike being off, which sends the
        // request down the local per-name pipeline; otherwise the sync client handles it.
        HornRefactorConfig hornRefactorConfig = HornRefactorConfig.getConfig();
        if (hornRefactorConfig == null || !hornRefactorConfig.enableNewPike) {
            String taskName = request.registration.name;
            // Ineligible names (no client, not the main process, or filtered out by the switches)
            // skip syncing and get their callback at once.
            if (!shouldSync(taskName)) {
                callback.run();
                return;
            }
            ConfigSyncState syncState = (ConfigSyncState) this.configSyncStates.get(taskName);
            // Double-checked creation under the controller lock makes two threads asking for the
            // same new name share one state object, so their requests land in one queue.
            if (syncState == null) {
                synchronized (this) {
                    syncState = (ConfigSyncState) this.configSyncStates.get(taskName);
                    if (syncState == null) {
                        syncState = new ConfigSyncState(taskName);
                        this.configSyncStates.put(taskName, syncState);
                    }
                }
            }
            // Every phase check and queue change here holds the state's own monitor, the same lock
            // its synchronized callback methods take.
            synchronized (syncState) {
                // Phase 0 is the first request for this name: queue it, snapshot the client's sync
                // state so it can be completed later, move to phase 1 and hand the state to the
                // fetcher.
                if (syncState.syncState == 0) {
                    syncState.requestQueue.add(new SyncRequest(request, callback));
                    this.hornManager.isCached(syncState.configName);
                    syncState.syncResult = this.syncClient.getState();
                    syncState.syncState = 1;
                    this.syncScheduler.enqueue(syncState);
                } else if (syncState.syncState == 3) {
                    ConfigEntry localConfig = ((FileLocalStorage) this.storage).loadConfig(taskName, 0);
                    int notifyStrategy = 0;
                    // A query mismatch or an entry flagged oldDomain needs a new fetch, so the
                    // request is queued and finishSync re-enqueues the state in phase 2. With -1
                    // as the version, the version test inside isConfigChanged fires only if the
                    // stored version is below -1, so the query comparison normally decides.
                    if (syncState.isConfigChanged(request, localConfig, -1L) || localConfig.oldDomain) {
                        syncState.requestQueue.add(new SyncRequest(request, callback));
                        syncState.finishSync();
                    } else {
                        // Otherwise the stored copy is reused, and an emergency-stopped topic
                        // suppresses the reach report and the cache apply.
                        boolean forcePending = false;
                        CacheSlot cacheSlot = this.hornManager.getTopic(syncState.configName);
                        if (cacheSlot != null) {
                            forcePending = cacheSlot.emergencyStopped;
                        }
                        if (HornRefactorConfig.enableReachReport()) {
                            HornController controller = this.hornManager;
                            // Notification happens only when reach reporting is on, the controller
                            // reports the stored version as newer, and the topic is not emergency
                            // stopped.
                            if (controller != null && controller.updateVersionIfNewer(syncState.configName, localConfig) && !forcePending) {
                                notifyStrategy = 1;
                            }
                        }
                        if (notifyStrategy != 0) {
                            this.hornManager.reportReach(syncState.configName, localConfig.version, localConfig.etag, "1");
                            this.hornManager.markUpdated(syncState.configName);
                            HornBatchParams batchParams = new HornBatchParams(syncState.configName);
                            batchParams.tag = request.tag;
                            batchParams.module = "sync_unchanged";
                            // Applies the stored entry to this request from cache, tagged with the
                            // module sync_unchanged.
                            this.hornManager.applyFromCache(batchParams, request, true);
                        }
                    }
                } else {
                    // In phases 1 and 2 a fetch is pending, so the request just waits for
                    // onSuccess. In phase 4 the last fetch failed, so finishSync also re-enqueues
                    // the state to retry.
                    syncState.requestQueue.add(new SyncRequest(request, callback));
                    if (syncState.syncState == 4) {
                        syncState.finishSync();
                    }
                }
            }
            return;
        }
        // New pipeline: the request goes to the sync client instead of the local queues.
        SyncController client = this.syncClient;
        if (client != null) {
            String taskName = request.registration.name;
            client.requestSync();
        }
    }

    /**
     * On the main process this asks the fetcher to run its schedule; it does nothing without a
     * sync client.
     */
    public final void syncOnMainProcess() {
        if (this.syncClient == null) {
            return;
        }
        if (ProcessUtils.isMainProcess(HornEntry.appContext)) {
            this.syncScheduler.scheduleRun();
        }
    }

    @VisibleForTesting
    public final void applyRemoteSwitches(@Nullable String configContent) {
        TraceLogBuilder builder = new TraceLogBuilder(TraceLogNode.INIT_SYNC_CONFIGS);
        builder.setType("inner_logic");
        builder.putExtra("horn_refactor", configContent);
        builder.toString();

        // With no content the default switch turns off, so only a whitelist loaded earlier could
        // still admit names.
        if (configContent == null) {
            syncDefaultSwitch = false;
            return;
        }
        try {
            JSONObject json = new JSONObject(configContent);
            // Only the list matching the switch is read: true reads sync_configs_blacklist, false
            // reads sync_configs as the whitelist. An absent array keeps whatever set was stored
            // before.
            boolean defaultSwitch = json.optBoolean("sync_default_switch", false);
            if (defaultSwitch) {
                JSONArray blacklistArray = json.optJSONArray("sync_configs_blacklist");
                if (blacklistArray != null) {
                    HashSet blacklist = new HashSet<>();
                    for (int i = 0; i < blacklistArray.length(); i++) {
                        blacklist.add(blacklistArray.getString(i));
                    }
                    syncConfigsBlacklist = blacklist;
                }
            } else {
                JSONArray whitelistArray = json.optJSONArray("sync_configs");
                if (whitelistArray != null) {
                    HashSet whitelist = new HashSet<>();
                    for (int i = 0; i < whitelistArray.length(); i++) {
                        whitelist.add(whitelistArray.getString(i));
                    }
                    syncConfigsWhitelist = whitelist;
                }
            }
            // The lists are written before this volatile switch, so a thread in isSyncEnabled that
            // sees the new switch also sees the matching list.
            syncDefaultSwitch = defaultSwitch;
            json.optBoolean("resync_switch", true);
            this.syncClient.release();

            json.optBoolean("sync_downgrade_switch", true);
        } catch (Throwable ignored) {
            syncDefaultSwitch = false;
        }
    }

    public final boolean isSyncEnabled(@NonNull String taskName) {
        // One-time lazy load under the controller lock; the second null check keeps two threads
        // from both parsing the switches.
        if (syncDefaultSwitch == null) {
            synchronized (this) {
                if (syncDefaultSwitch == null) {
                    applyRemoteSwitches(HornEntry.getCachedContent("horn_refactor"));
                }
            }
        }
        // Example: switch true with blacklist {"a"} gives false for "a" and true for "b"; switch
        // false with a null whitelist gives false for every name.
        if (Boolean.TRUE.equals(syncDefaultSwitch)) {
            return syncConfigsBlacklist == null || !syncConfigsBlacklist.contains(taskName);
        }

        return syncConfigsWhitelist != null && syncConfigsWhitelist.contains(taskName);
    }

    public final void flushSyncState(@NonNull String tag) {
        if (this.syncClient == null) {
            return;
        }
        if (ProcessUtils.isMainProcess(HornEntry.appContext)) {
            ConfigSyncState syncState = (ConfigSyncState) configSyncStates.get(tag);
            // There is nothing to wait for when this name never entered syncConfig's pipeline.
            if (syncState == null) {
                return;
            }
            // 仅等待该配置上正在进行的处理结束
            synchronized (syncState) {
            }
        }
    }

    public final boolean isClientSyncing() {
        return this.syncClient != null && this.syncClient.isEnabled();
    }

    /**
     * Eligibility needs all three conditions: a sync client, the main process, and a pass from the
     * switch and list rule in isSyncEnabled.
     */
    public final boolean shouldSync(@NonNull String taskName) {
        if (this.syncClient == null) {
            return false;
        }
        if (!ProcessUtils.isMainProcess(HornEntry.appContext)) {
            return false;
        }
        return isSyncEnabled(taskName);
    }

    /**
     * Per-name sync state. Its synchronized methods and syncConfig share this object's monitor, so
     * queue edits and phase changes do not interleave.
     */
    public final class ConfigSyncState implements HornSyncFetcher.SyncTask {
        public final String configName;
        @GuardedBy("this")
        @VisibleForTesting
        public final LinkedList<SyncRequest> requestQueue = new LinkedList<>();
        @VisibleForTesting
        public volatile SyncState syncResult = null;
        @GuardedBy("this")
        @VisibleForTesting
        public volatile int syncState = 0;
        /**
         * The request the current fetch is built from; isValid chooses it, and onSuccess,
         * finishSync and onFailed clear it.
         */
        public SyncRequest pendingRequest;

        public ConfigSyncState(String configName) {
            this.configName = configName;
        }

        @Override
        public final boolean isDebug() {
            return hornManager.isCached(configName);
        }

        @Override
        @NonNull
        public final String type() {
            return configName;
        }

        @Override
        public final synchronized boolean isValid() {
            // A chosen request stays pending until cleared, so repeated calls during one fetch
            // keep the same target.
            if (pendingRequest != null) {
                return true;
            }
            if (requestQueue.isEmpty()) {
                return false;
            }
            //找到最新的request
            pendingRequest = requestQueue.getLast();
            //用队列中最大的version修正
            for (SyncRequest newerRequest : requestQueue) {
                // This raises the chosen request's own version field. Example: queued versions 5,
                // -1, 3 make the last request pending and lift its version from 3 to 5; an empty
                // queue with no pending request returns false.
                pendingRequest.version = Math.max(pendingRequest.version, newerRequest.version);
            }
            return true;
        }

        @Override
        public final synchronized long getTargetVersion() {
            // Calls isValid first so the pending request is chosen before its version is read.
            isValid();
            return pendingRequest.version;
        }

        @Override
        public final synchronized void onSuccess(@NonNull ConfigEntry configResponse) {
            // Phase 3 is set before anything else, so later syncConfig calls compare against
            // storage even when this method returns early.
            syncState = 3;
            HornRefactorConfig hornRefactorConfig = HornRefactorConfig.getConfig();
            // With emergency stop enabled and the topic stopped, every queued request is dropped
            // without being applied.
            if (hornRefactorConfig != null && hornRefactorConfig.enableEmergencyStop) {
                CacheSlot topic = hornManager.getTopic(configResponse.configKey);
                if (topic != null && topic.emergencyStopped) {
                    pendingRequest = null;
                    requestQueue.clear();
                    return;
                }
            }
            Iterator<SyncRequest> iterator = requestQueue.iterator();
            boolean applyToConfig = false;
            ((FileLocalStorage) storage).saveConfig(configResponse);
            syncResult.complete();
            // Requests are handled in queue order. Those up to and including the pending one get
            // sync_net; later ones get sync_net_unchanged only if their query still matches,
            // otherwise a new fetch starts. Example: queue A, B (pending), C with response version
            // 7: A and B get sync_net, and C gets sync_net_unchanged if its query matches; if C
            // asks for version 9, finishSync runs and C stays queued.
            while (iterator.hasNext()) {
                SyncRequest syncRequest = iterator.next();
                if (syncRequest.version > configResponse.version) {
                    //新到的版本较服务端本次处理的高，需要再次同步
                    finishSync();
                    return;
                }
                if (!applyToConfig) {
                    if (pendingRequest == syncRequest) {
                        applyToConfig = true;
                    }
                    iterator.remove();
                    notifyRequest(syncRequest, configResponse, "sync_net");
                } else if (isConfigChanged(syncRequest.request, configResponse, configResponse.version)) {
                    //新到的请求的查询参数不一致，又需要再次同步
                    finishSync();
                    return;
                } else {
                    iterator.remove();
                    notifyRequest(syncRequest, configResponse, "sync_net_unchanged");
                }
            }
            // Reached only when the whole queue was delivered; the early returns rely on
            // finishSync having cleared the pending request.
            this.pendingRequest = null;
        }

        @VisibleForTesting
        public final synchronized void notifyRequest(@NonNull SyncRequest request, @NonNull ConfigEntry configResponse, @NonNull String module) {
            HornRefactorConfig hornRefactorConfig = HornRefactorConfig.getConfig();
            // Emergency-stopped topics skip applying and only release the request's registration.
            if (hornRefactorConfig != null && hornRefactorConfig.enableEmergencyStop) {
                CacheSlot topic = hornManager.getTopic(configResponse.configKey);
                if (topic != null && topic.emergencyStopped) {
                    HornRequestBuilder requestBuilder = request.request;
                    String tag = requestBuilder.tag;
                    requestBuilder.releaseRegistration();
                    return;
                }
            }
            // Otherwise the entry is applied as a network result under the given module name, and
            // the registration is released afterwards.
            HornBatchParams batchParams = new HornBatchParams();
            HornRequestBuilder requestBuilder = request.request;
            String tag = requestBuilder.tag;
            batchParams.tag = tag;
            batchParams.module = module;
            hornManager.applyFromNet(configResponse, batchParams, requestBuilder.registration, tag);

            if (request.request == null) {
                syncResult.complete();
            }
            request.request.releaseRegistration();
        }

        @VisibleForTesting
        public final boolean isConfigChanged(@NonNull HornRequestBuilder request, @NonNull ConfigEntry configResponse, long version) {
            // A caller-supplied version above the entry's version counts as changed outright.
            if (version > configResponse.version) {
                return true;
            }

            // Otherwise the query this request would send now is rebuilt from its registration's
            // parameters and compared as text with the query stored in the entry; TextUtils.equals
            // treats two nulls as equal.
            HornQueryBuilder queryBuilder = new HornQueryBuilder();
            queryBuilder.buildQuery();
            HornRegistration registration = request.registration;
            String query = queryBuilder.buildQueryWithSuffix(registration.paramString, hornManager.isCached(registration.name));
            return !TextUtils.equals(query, configResponse.query);
        }

        @VisibleForTesting
        public final synchronized void finishSync() {
            // Clearing the pending request lets isValid choose the newest queued request on the
            // next fetch. Phase 2 marks the state as re-enqueued, and markUpdated is called for
            // the name.
            pendingRequest = null;
            syncState = 2;
            syncScheduler.enqueue(this);
            hornManager.markUpdated(configName);
        }

        @Override
        public final void onFailed() {
            pendingRequest = null;
            synchronized (this) {
                // All waiting requests are dropped; phase 4 makes the next syncConfig call queue
                // its request and retry through finishSync.
                requestQueue.clear();
                syncState = 4;
            }
        }

        @Nullable
        @Override
        public final HornRegistration getLocalConfig() {
            // Reads the field once, so a concurrent clear cannot land between the null check and
            // the dereference.
            SyncRequest current = pendingRequest;
            return current != null ? current.request.registration : null;
        }

        @Nullable
        @Override
        public final synchronized String getQuery() {
            // Expects a pending request to be chosen already, as getTargetVersion ensures through
            // isValid.
            return pendingRequest.request.registration.paramString;
        }
    }

    @VisibleForTesting
    public final class SyncRequest {
        @VisibleForTesting
        public final HornRequestBuilder request;
        @VisibleForTesting
        public final Runnable callback;
        @VisibleForTesting
        public long version;

        public SyncRequest(@NonNull HornRequestBuilder request, @NonNull Runnable callback) {
            this.request = request;
            this.callback = callback;
            this.version = -1L;
        }
    }
}

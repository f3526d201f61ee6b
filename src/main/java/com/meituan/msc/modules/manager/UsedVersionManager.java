/*
 * Tracks, for each mini-program appId, which package versions were used recently and which
 * rollback versions were received, storing each appId's record as JSON in one SharedPreferences
 * file. The add and get methods first call loadFromSp, which reads an appId's record into
 * historyVersionInfos at most once per process after the environment is initialized. Because of
 * this, later changes are made on top of the stored data instead of replacing it. The add methods
 * save the record back after each change, while the get methods prune entries older than
 * getExpireTime in memory only. A separate map of last-update times, stored under one key, lets
 * loadAppLastUpdateTime drop apps that have not been updated for over 30 days.
 */
package com.meituan.msc.modules.manager;

import android.content.SharedPreferences;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.meituan.android.mercury.msc.adaptor.core.MSCMetaLoader;
import com.meituan.met.mercury.load.core.DDLoaderFactory;
import com.meituan.met.mercury.load.core.DDResource;
import com.meituan.msc.common.executor.MSCExecutors;
import com.meituan.msc.extern.MSCEnvHelper;
import com.meituan.msc.modules.engine.MSCHornRollbackConfig;
import com.meituan.msc.modules.reporter.MSCLogger;
import com.meituan.msc.modules.update.metainfo.MetaInfoManager;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class UsedVersionManager {
    /**
     * Created lazily by getInstance; volatile so that the double-checked lock publishes a fully
     * built object to other threads.
     */
    public volatile static UsedVersionManager instance;
    /**
     * In-memory record per appId, filled from SP by loadFromSp and written back by saveToSp.
     */
    public ConcurrentHashMap<String, MSCHistoryVersionInfo> historyVersionInfos = new ConcurrentHashMap<>();
    /**
     * Epoch-millisecond time of each appId's latest addUsedVersion. It is persisted as one JSON
     * map under UPDATE_KEY and used to expire whole apps after 30 days.
     */
    public ConcurrentHashMap<String, Long> lastUpdateTimes = new ConcurrentHashMap<>();
    /**
     * AppIds whose SP record has already been read. Only the keys matter; every value put is true.
     */
    public ConcurrentHashMap<String, Boolean> loadedKeys = new ConcurrentHashMap<>();
    private static final String PREFS_NAME = "mscUsedVersionInfo";
    private static final String UPDATE_KEY = "appLastUpdateTime";
    /**
     * Serializes loadFromSp so that two threads cannot both parse and install the same appId's
     * record.
     */
    public Object lock = new Object();
    private static final String TAG = "MSCUsedVersionManager";
    private static final String BASE_LIB_ID = "mscsdk_base";
    /**
     * Set before the load task runs, so loadAppLastUpdateTime does its work once per process even
     * if that task fails.
     */
    public volatile boolean lastUpdateLoaded = false;

    public static UsedVersionManager getInstance() {
        if (instance == null) {
            synchronized (UsedVersionManager.class) {
                if (instance == null) {
                    instance = new UsedVersionManager();
                }
            }
        }
        return instance;
    }

    /**
     * 提取回滚信息中的版本号,入参为null时返回null
     *
     * @param usedInfos 收到的回滚版本信息
     * @return 版本号列表
     */
    public static List<String> getVersions(List<MSCHistoryVersionInfo.MSCReceiveRollbackVersionInfo> usedInfos) {
        // Null input yields null rather than an empty list. Otherwise the versions come out in
        // input order, with duplicates kept.
        if (usedInfos == null) {
            return null;
        }
        ArrayList<String> versions = new ArrayList<>();
        for (MSCHistoryVersionInfo.MSCReceiveRollbackVersionInfo usedInfo : usedInfos) {
            versions.add(usedInfo.version);
        }
        return versions;
    }

    /**
     * 获取可能收到的回滚版本信息,并异步添加到缓存中
     *
     * @param version 版本
     */
    public void fetchReceiveRollbackVersion(String appId, String version, boolean isBase) {
        // Nothing happens while the Horn switch is off or when appId or version is empty. In every
        // other case the call returns at once and the lookup runs on an executor thread.
        if (!MSCHornRollbackConfig.enableUsedVersionRecord()) {
            return;
        }
        if (TextUtils.isEmpty(version) || TextUtils.isEmpty(appId)) {
            return;
        }
        MSCExecutors.execute(new Runnable() {
            @Override
            public void run() {
                // The base library is checked against locally cached resources. The version is
                // recorded only if some cached resource has exactly that version, and the first
                // match ends the search.
                if (TextUtils.equals(BASE_LIB_ID, appId)) {
                    // 基础库获取回滚信息
                    List<DDResource> baseLibList = DDLoaderFactory.getLoader("mscsdk")
                            .getCachedResources(MSCEnvHelper.isInited() ? MSCEnvHelper.getContext() : null, appId);
                    if (baseLibList == null || baseLibList.isEmpty()) return;
                    for (DDResource ddResource : baseLibList) {
                        if (ddResource == null) continue;
                        if (TextUtils.equals(ddResource.getVersion(), version)) {
                            addReceiveRollbackVersion(appId, version);
                            return;
                        }
                    }
                } else {
                    // 业务小程序获取回滚信息
                    if (MSCHornRollbackConfig.disableRollbackMetaFetch()) {
                        if (isBase) {
                            addReceiveRollbackVersion(appId, version);
                        }
                    } else {
                        MSCMetaLoader.fetchMetaInfo(appId, new AppMetaCallback(UsedVersionManager.this, appId, version));
                    }
                }
            }
        });

    }

    public void addReceiveRollbackVersion(String appId, String version) {
        // Loading first matters: otherwise a fresh, empty record would be put in memory and then
        // saved over the appId's stored history.
        loadFromSp(appId);
        MSCHistoryVersionInfo versionInfo = historyVersionInfos.get(appId);
        if (versionInfo == null) {
            versionInfo = new MSCHistoryVersionInfo();
            historyVersionInfos.put(appId, versionInfo);
        }
        // Runs on whatever thread calls it, such as the executor thread or the meta callback
        // thread, and saves right away.
        versionInfo.addReceiveRollbackVersion(version);
        saveToSp(appId, true);
    }

    /**
     * 更新小程序缓存的版本
     *
     * @param version 版本
     */
    public void addUsedVersion(String appId, String version) {
        if (!MSCHornRollbackConfig.enableUsedVersionRecord()) {
            return;
        }
        if (TextUtils.isEmpty(version) || TextUtils.isEmpty(appId)) {
            return;
        }
        MSCExecutors.execute(new Runnable() {
            @Override
            public void run() {
                // Same load-then-create sequence as addReceiveRollbackVersion, so stored history
                // is kept.
                loadFromSp(appId);
                MSCHistoryVersionInfo versionInfo = historyVersionInfos.get(appId);
                if (versionInfo == null) {
                    versionInfo = new MSCHistoryVersionInfo();
                    historyVersionInfos.put(appId, versionInfo);
                }
                // The app's expire time is passed along to the record's own addUsedVersion.
                versionInfo.addUsedVersion(version, getExpireTime(appId));
                // Refreshing the update time keeps this app out of the 30-day cleanup in
                // loadAppLastUpdateTime. Both the time map and the record are then persisted.
                lastUpdateTimes.put(appId, System.currentTimeMillis());
                saveLastUpdateTime(true);
                saveToSp(appId, true);
            }
        });
    }

    /**
     * 删除过期的使用历史和收到的回滚
     * 过期时间取自getExpireTime
     *
     * @param versionInfo 待删除的信息
     */
    public void cleanExpiredVersions(String appId, MSCHistoryVersionInfo versionInfo) {
        // Removes entries whose age is strictly greater than expireTime, so an entry exactly
        // expireTime old survives here, while the getters keep only ages below expireTime.
        // Example: 86,400 s gives 86,400,000 ms, so a version used 90,000,000 ms ago is removed.
        // Only the given object changes; SP is not written.
        long curTime = System.currentTimeMillis();
        final long expireTime = getExpireTime(appId);
        if (versionInfo.historyUsedVersionMap != null) {
            // Keys are collected first and removed after the loop, so the map is not changed while
            // its entry set is being iterated.
            ArrayList<String> expiredVersions = new ArrayList<>();
            for (Map.Entry<String, Long> entry : versionInfo.historyUsedVersionMap.entrySet()) {
                if (entry == null) continue;
                long timeout = curTime - entry.getValue();
                if (timeout > expireTime) {
                    expiredVersions.add(entry.getKey());
                }
            }
            if (!expiredVersions.isEmpty()) {
                for (String version : expiredVersions) {
                    versionInfo.historyUsedVersionMap.remove(version);
                }
            }
        }
        // 处理收到的回滚
        if (versionInfo.receiveRollbackVersionMap != null) {
            ArrayList<String> expiredVersions = new ArrayList<>();
            for (Map.Entry<String, Long> entry : versionInfo.receiveRollbackVersionMap.entrySet()) {
                if (entry == null) continue;
                long timeout = curTime - entry.getValue();
                if (timeout > expireTime) {
                    expiredVersions.add(entry.getKey());
                }
            }
            if (!expiredVersions.isEmpty()) {
                for (String version : expiredVersions) {
                    versionInfo.receiveRollbackVersionMap.remove(version);
                }
            }
        }
    }

    /**
     * 获取这个小程序的历史使用版本
     *
     * @param appId 小程序id
     * @return 有效期内使用过的版本, 没有使用过返回空列表
     */
    public List<String> getUsedVersions(String appId) {
        // Returns an empty list, never null, when recording is off, the appId has no record, or
        // nothing is recent enough.
        if (!MSCHornRollbackConfig.enableUsedVersionRecord()) {
            return new ArrayList<>();
        }
        loadFromSp(appId);
        MSCHistoryVersionInfo versionInfo = historyVersionInfos.get(appId);
        if (versionInfo == null) {
            return new ArrayList<>();
        }
        ArrayList<String> usedVersions = new ArrayList<>();
        long curTime = System.currentTimeMillis();
        // latestVersion is listed first if it was set within the last 2,592,000,000 ms (30 days).
        // Otherwise it is cleared in memory only.
        if ((!TextUtils.isEmpty(versionInfo.latestVersion))
                && (curTime - versionInfo.latestVersionTime < 2592000000L)) {
            //判空，过期一个月
            usedVersions.add(versionInfo.latestVersion);
        } else {
            versionInfo.latestVersion = null;
        }
        if (versionInfo.historyUsedVersionMap == null || versionInfo.historyUsedVersionMap.isEmpty()) {
            return usedVersions;
        }
        final long expireTime = getExpireTime(appId);
        ArrayList<String> expiredVersions = new ArrayList<>();
        for (String version : versionInfo.historyUsedVersionMap.keySet()) {
            Long lastTime = versionInfo.historyUsedVersionMap.get(version);
            // A missing time counts as expired. Removal waits until after the loop, and this
            // pruning changes memory only; SP keeps the old entries until the next saveToSp for
            // this appId.
            if (lastTime != null && (curTime - lastTime < expireTime)) {
                // 返回有效期内使用过的版本号
                if (!usedVersions.contains(version)) {
                    usedVersions.add(version);
                }
            } else {
                // 过期未使用,移除
                expiredVersions.add(version);
            }
        }
        if (!expiredVersions.isEmpty()) {
            for (String version : expiredVersions) {
                versionInfo.historyUsedVersionMap.remove(version);
            }
        }
        return usedVersions;
    }

    /**
     * 获取过去一段时间的所有收到的回滚版本以及时间
     *
     * @param appId 小程序id
     * @return 以前收到的回滚版本
     */
    public List<MSCHistoryVersionInfo.MSCReceiveRollbackVersionInfo> getReceiveRollbackVersionInfos(String appId) {
        // Works like getReceiveRollbackVersions but returns each version together with the time it
        // was received.
        if (!MSCHornRollbackConfig.enableUsedVersionRecord()) {
            return new ArrayList<>();
        }
        loadFromSp(appId);
        MSCHistoryVersionInfo versionInfo = historyVersionInfos.get(appId);
        if (versionInfo == null) {
            return new ArrayList<>();
        }
        List<MSCHistoryVersionInfo.MSCReceiveRollbackVersionInfo> receiveRollbackVersions = new ArrayList<>();
        if (versionInfo.receiveRollbackVersionMap == null || versionInfo.receiveRollbackVersionMap.isEmpty()) {
            return receiveRollbackVersions;
        }
        long curTime = System.currentTimeMillis();
        final long expireTime = getExpireTime(appId);
        ArrayList<String> expiredVersions = new ArrayList<>();
        for (String version : versionInfo.receiveRollbackVersionMap.keySet()) {
            Long lastTime = versionInfo.receiveRollbackVersionMap.get(version);
            // Keeps entries younger than expireTime; older or timeless entries are pruned from
            // memory after the loop.
            if (lastTime != null && (curTime - lastTime < expireTime)) {
                // 有效期内收到的回滚
                receiveRollbackVersions.add(new MSCHistoryVersionInfo.MSCReceiveRollbackVersionInfo(version, lastTime));
            } else {
                expiredVersions.add(version);
            }
        }
        if (!expiredVersions.isEmpty()) {
            for (String version : expiredVersions) {
                versionInfo.receiveRollbackVersionMap.remove(version);
            }
        }
        return receiveRollbackVersions;
    }

    /**
     * 获取过去一段时间的所有收到的回滚版本
     *
     * @param appId 小程序id
     * @return 以前收到的回滚版本
     */
    public List<String> getReceiveRollbackVersions(String appId) {
        // Returns an empty list, never null, when recording is off or nothing recent is recorded
        // for the appId.
        if (!MSCHornRollbackConfig.enableUsedVersionRecord()) {
            return new ArrayList<>();
        }
        loadFromSp(appId);
        MSCHistoryVersionInfo versionInfo = historyVersionInfos.get(appId);
        if (versionInfo == null) {
            return new ArrayList<>();
        }
        ArrayList<String> receiveRollbackVersions = new ArrayList<>();
        if (versionInfo.receiveRollbackVersionMap == null || versionInfo.receiveRollbackVersionMap.isEmpty()) {
            return receiveRollbackVersions;
        }
        long curTime = System.currentTimeMillis();
        final long expireTime = getExpireTime(appId);
        ArrayList<String> expiredVersions = new ArrayList<>();
        for (String version : versionInfo.receiveRollbackVersionMap.keySet()) {
            Long lastTime = versionInfo.receiveRollbackVersionMap.get(version);
            // Same age rule as getReceiveRollbackVersionInfos; expired versions are removed from
            // the in-memory map only.
            if (lastTime != null && (curTime - lastTime < expireTime)) {
                // 有效期内收到的回滚
                if (!receiveRollbackVersions.contains(version)) {
                    receiveRollbackVersions.add(version);
                }
            } else {
                expiredVersions.add(version);
            }
        }
        if (!expiredVersions.isEmpty()) {
            for (String version : expiredVersions) {
                versionInfo.receiveRollbackVersionMap.remove(version);
            }
        }
        return receiveRollbackVersions;
    }

    public void loadAppLastUpdateTime() {
        if (!MSCHornRollbackConfig.enableUsedVersionRecord()) {
            return;
        }
        // The flag makes this one-shot per process, whether or not the environment was ready when
        // it ran.
        if (lastUpdateLoaded) {
            return;
        }
        // 只校验一次
        lastUpdateLoaded = true;
        MSCExecutors.execute(new Runnable() {
            @Override
            public void run() {
                String json = getPrefs().getString(UPDATE_KEY, "");
                if (!TextUtils.isEmpty(json)) {
                    MSCLogger.info(TAG, "loadAppLastUpdateTime SP Value: " + json);
                    try {
                        Map<String, Long> lastUpdateWrapper = new Gson().fromJson(json, new LastUpdateReadToken().getType());
                        if (lastUpdateWrapper != null) {
                            for (String appId : lastUpdateWrapper.keySet()) {
                                if (TextUtils.isEmpty(appId)) continue;
                                // In-memory times win over stored ones: a stored time is copied
                                // only for appIds not already present, because addUsedVersion may
                                // have put a newer time there first.
                                if (!lastUpdateTimes.containsKey(appId)) {
                                    lastUpdateTimes.put(appId, lastUpdateWrapper.get(appId));
                                }
                            }
                        }
                    } catch (Exception e) {
                        MSCLogger.error(TAG, e);
                    }
                }
                System.currentTimeMillis();
                MSCLogger.debug();
                // Pruning runs only once the environment is initialized, since saveToSp and
                // saveLastUpdateTime do nothing before then.
                if (MSCEnvHelper.isInited()) {
                    // 过期小程序删除
                    long curTime = System.currentTimeMillis();
                    boolean hasUpdate = false;
                    ArrayList<String> expiredKeys = new ArrayList<>();
                    for (Map.Entry<String, Long> entry : lastUpdateTimes.entrySet()) {
                        String appId = entry.getKey();
                        long updateTime = entry.getValue();
                        // 2,592,000,000 ms is 30 days. Example: an app last updated 31 days ago
                        // has an interval of 2,678,400,000 ms and is dropped.
                        long expireTime = 2592000000L;
                        long intervalTime = curTime - updateTime;
                        if (intervalTime > expireTime) {
                            // 30天没有更新过
                            expiredKeys.add(appId);
                        }
                    }
                    if (!expiredKeys.isEmpty()) {
                        hasUpdate = true;
                        for (String expiredKey : expiredKeys) {
                            historyVersionInfos.remove(expiredKey);
                            lastUpdateTimes.remove(expiredKey);
                            // With the record gone from historyVersionInfos, saveToSp removes the
                            // appId's key from SP instead of writing it.
                            saveToSp(expiredKey, true);
                        }
                    }
                    if (hasUpdate) {
                        // Rewrites the stored time map without the expired apps.
                        saveLastUpdateTime(true);
                        getPrefs().edit().apply();
                    }
                }
                MSCLogger.debug();
            }
        });

    }

    /**
     * 预热小程序的回滚信息
     *
     * @param appId 小程序id
     */
    public void preloadData(String appId) {
        if (!MSCHornRollbackConfig.enableUsedVersionRecord()) {
            return;
        }
        MSCExecutors.execute(new Runnable() {
            @Override
            public void run() {
                // Reading the record off the caller's thread means later get calls find it already
                // loaded.
                loadFromSp(appId);
            }
        });
    }

    /**
     * 根据appid把SP里面的数据写到内存中
     *
     * @param appId 小程序id
     */
    public void loadFromSp(String appId) {
        if (TextUtils.isEmpty(appId)) {
            return;
        }
        // Fast path without the lock. The check is repeated inside the lock because another thread
        // may finish loading between the two checks.
        if (loadedKeys.containsKey(appId)) {
            //如果该key已经被加载过, 直接跳过
            return;
        }
        // The appId is not marked as loaded here, so a later call tries again once the environment
        // is ready.
        if (!MSCEnvHelper.isInited()) {
            return;
        }
        synchronized (lock) {
            if (loadedKeys.containsKey(appId)) {
                return;
            }
            MSCLogger.info(TAG, "LoadData from SP " + appId);
            //单个小程序的回滚信息存在sp上
            String json = getPrefs().getString(appId, "");
            // Marked as loaded before parsing, so an empty value or a JSON error is not retried
            // for the rest of the process.
            loadedKeys.put(appId, true);
            if (TextUtils.isEmpty(json)) {
                MSCLogger.info(TAG, "LoadData from SP is null " + appId);
                return;
            }
            try {
                MSCHistoryVersionInfo versionInfo = (new Gson()).fromJson(json, new HistoryVersionReadToken().getType());
                if (null != versionInfo) {
                    //删除过期了的历史使用记录
                    cleanExpiredVersions(appId, versionInfo);
                    versionInfo = new MSCHistoryVersionInfo(versionInfo);
                    // Replaces any record already held in memory for this appId.
                    historyVersionInfos.put(appId, versionInfo);
                }
            } catch (Exception e) {
                MSCLogger.error(TAG, e);
            }
        }
    }

    /**
     * 把数据写入SP
     *
     * @param appId 小程序id
     */
    public void saveToSp(String appId, boolean needApply) {
        if (TextUtils.isEmpty(appId)) {
            return;
        }
        if (!MSCEnvHelper.isInited()) {
            return;
        }
        MSCHistoryVersionInfo info = null;
        if (historyVersionInfos.containsKey(appId)) {
            info = historyVersionInfos.get(appId);
        }
        SharedPreferences.Editor editor = getPrefs().edit();
        // With no record in memory, the appId's key is deleted from SP. If serialization throws,
        // the key is left as stored, but the editor is still applied.
        if (null == info) {
            editor.remove(appId);
        } else {
            try {
                editor.putString(appId, new Gson().toJson(info, new HistoryVersionWriteToken().getType()));
            } catch (Exception e) {
                MSCLogger.error(TAG, e);
            }
        }
        // Every caller shown passes true; with false, the edits on this editor are not written.
        if (needApply) editor.apply();
    }

    public void saveLastUpdateTime(boolean needApply) {
        if (!MSCEnvHelper.isInited()) {
            return;
        }
        try {
            // The whole map is serialized on every call, so the stored JSON mirrors
            // lastUpdateTimes at that moment.
            String json = new Gson().toJson(lastUpdateTimes, new LastUpdateWriteToken().getType());
            MSCLogger.info(TAG, "saveLastUpdateTime SP Value: " + json);
            SharedPreferences.Editor editor = getPrefs().edit();
            editor.putString(UPDATE_KEY, json);
            if (needApply) editor.apply();
        } catch (Exception e) {
            MSCLogger.error(TAG, e);
        }
    }

    /**
     * One preferences file holds every appId's record, keyed by appId, plus the update-time map
     * under UPDATE_KEY.
     */
    public static SharedPreferences getPrefs() {
        return MSCEnvHelper.getSharedPreferences(PREFS_NAME);
    }

    /**
     * 获取缓存有效时间,单位毫秒
     *
     * @param appId 小程序id
     * @return 缓存有效时间
     */
    public long getExpireTime(String appId) {
        // Converts the configured seconds to milliseconds; for example, 604,800 s (7 days) becomes
        // 604,800,000 ms.
        return MetaInfoManager.getInstance().getVersionExpireSeconds(appId) * 1000L;
    }
}

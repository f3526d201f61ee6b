/*
 * Stores configuration entries as serialized key/value files under the app's horn directory, in
 * front of a per-process LRU memory cache, and keeps processes consistent through file locks and a
 * shared counter. saveConfig and removeConfig change a file under its own lock file.
 * bumpProcessVersion then raises the shared processVersion, so other processes clear their memory
 * caches on their next checkProcessVersion. loadConfig serves from memory when allowed, otherwise
 * reads through readConfigMap and deletes the file when the upgrade, revert or hash check fails.
 * init must run before initStorage, which opens the key-value stores; the class also downloads
 * named blobs, tracks debug types and a mock flag, and limits by recent launch counts.
 */
package com.meituan.android.common.horn2.storage;

import android.content.Context;
import android.text.TextUtils;
import android.util.LruCache;

import androidx.annotation.GuardedBy;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.VisibleForTesting;
import androidx.annotation.WorkerThread;

import com.meituan.met.mercury.load.core.FileLocker;
import com.meituan.android.cipstorage.CIPStorageCenter;
import com.meituan.android.common.horn.log.TraceLogBuilder;
import com.meituan.android.common.horn.log.TraceLogNode;
import com.meituan.android.common.horn2.FileDownloader;
import com.meituan.android.common.horn2.HornLogger;
import com.meituan.android.common.horn2.HornUtil;
import com.meituan.android.common.horn2.bean.HornRefactorConfig;
import com.meituan.metrics.MetricsChangeRelease;
import com.sankuai.common.utils.FileUtils;
import com.sankuai.common.utils.IoUtils;
import com.sankuai.common.utils.ProcessUtils;
import com.sankuai.meituan.serviceloader.ServiceLoaderHelper;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 基于文件的本地配置存储，多进程间通过进程锁同步。
 */
public final class FileLocalStorage implements LocalStorage {
    /**
     * Set only by the first init call with a non-null context; every file path is built from its
     * files directory.
     */
    @VisibleForTesting
    public Context context;
    /**
     * Per-process cache of up to 100 entries keyed by configKey; writes from other processes make
     * it stale, which checkProcessVersion detects through the shared counter.
     */
    @GuardedBy("this")
    @VisibleForTesting
    public LruCache<String, ConfigEntry> memoryCache = new LruCache<>(100);
    /**
     * This process's copy of the shared processVersion counter; it differs from the stored value
     * once another process has bumped it.
     */
    @VisibleForTesting
    public long processVersion;
    /**
     * Cross-process lock on horn/process.lock that serializes counter bumps and debug-type
     * updates.
     */
    @VisibleForTesting
    public FileLocker processLock;
    /**
     * Store holding processVersion, debugType, launchRecords and isMock; loadConfig uses the
     * memory cache only once this is non-null.
     */
    @VisibleForTesting
    public CIPStorageCenter horn;
    @VisibleForTesting
    public CIPStorageCenter requestStorage;
    @VisibleForTesting
    public HornLogger logger = new HornLogger("FileLocalStorage", 3);
    /**
     * Null until isLaunchLimited first computes it, after which that answer is returned for the
     * life of this object.
     */
    public Boolean launchLimited;//多个进程，launchLimited值可能不一致

    @NonNull
    public CIPStorageCenter getCipStorage() {
        // Creates the horn store lazily, with the same arguments initStorage uses, when
        // initStorage has not run yet.
        if (horn == null) {
            horn = CIPStorageCenter.instance(context, "horn", 2);
        }
        return horn;
    }

    /**
     * Reads the format saveConfig writes: a UTF app version string, an int pair count, then that
     * many key and value objects. The version is returned under preVersion, and null means no file
     * exists. A lock file beside the config file is held for the whole read.
     */
    @Nullable
    public Map<String, String> readConfigMap(String configKey) throws IOException, ClassNotFoundException {
        Map<String, String> map = new HashMap<>();
        File configFile = getConfigFile(configKey);
        FileLocker lockFile = FileLocker.create(configFile.getAbsolutePath() + ".lock");
        ObjectInputStream oin = null;
        try {
            lockFile.acquire();
            if (!configFile.exists()) {
                return null;
            }
            oin = new ObjectInputStream(new FileInputStream(configFile));
            map.put("preVersion", oin.readUTF());
            int size = oin.readInt();
            // i steps by 2 up to size * 2, so the loop runs size times and reads one key and one
            // value per pass; size 3 reads 6 objects.
            for (int i = 0; i < size * 2; i += 2) {
                map.put((String) oin.readObject(), (String) oin.readObject());
            }
        } finally {
            IoUtils.close(oin);
            // The lock file is deleted before release, the same way saveConfig and getFinalBlob do
            // it.
            FileUtils.deleteFile(lockFile.path);
            lockFile.release();
        }
        return map;
    }

    /**
     * 如果配置文件是升级前存的，需要看一下文件的版本号，防止降级时候用高版本的配置
     *
     * @param configEntry 升级后的配置
     * @return true表示正常使用当前的配置，false表示降级后使用丢弃缓存策略
     */
    @VisibleForTesting
    public boolean checkRevertContent(@NonNull ConfigEntry configEntry, boolean newVersion, TraceLogBuilder log) {
        // newVersion is true when the loaded map has a hash key, which saveConfig writes. Only
        // files without it are compared with the copy in horn1.
        if (newVersion) {
            return true;
        }
        ObjectInputStream oin = null;
        try {
            // The horn1 file has the same layout readConfigMap reads; if it is missing there is
            // nothing to compare, so the cache is kept.
            File file = getOldConfigFile(configEntry.configKey);
            if (!file.exists()) {
                return true;
            }
            oin = new ObjectInputStream(new FileInputStream(file));
            // 跳过文件中保存的app版本号
            oin.readUTF();
            int size = oin.readInt();
            boolean customChanged = false;
            boolean revertVersionHigh = false;
            for (int i = 0; i < size * 2; i += 2) {
                String key = (String) oin.readObject();
                String value = (String) oin.readObject();
                // customChanged records whether the older file's customer text differs from the
                // current entry's. revertVersionHigh records whether the older file's version is
                // above the current one.
                if ("customer".equals(key)) {
                    customChanged = !TextUtils.equals(value, configEntry.customer);
                } else if ("horn".equals(key)) {
                    try {
                        JSONObject hornJson = new JSONObject(value);
                        long version = hornJson.optLong("version");
                        if (configEntry.version < version) {
                            revertVersionHigh = true;
                        } else {
                            revertVersionHigh = false;
                        }
                    } catch (JSONException e) {
                        revertVersionHigh = false;
                    }
                }
            }
            // Only both together reject the cache. Example: current version 5 with customer A, and
            // horn1 holding version 7 with customer B, gives false, so loadConfig deletes the
            // file. Version 7 with the same customer gives true.
            if (customChanged && revertVersionHigh) {
                return false;
            }
            log.putExtra("customChanged", customChanged);
            log.putExtra("revertVersionHigh", revertVersionHigh);
            return true;
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        } finally {
            IoUtils.close(oin);
        }
        return true;
    }

    public File getOldConfigFile(String configKey) {
        // Same file name as getConfigFile, but under horn1.
        return new File(getFilesDir() + "/horn1", "final_horn_config_" + configKey);
    }

    public File getConfigFile(String configKey) {
        return new File(getFilesDir() + "/horn", "final_horn_config_" + configKey);
    }

    public File getFilesDir() {
        return context.getFilesDir();
    }

    public void setRequestLong(@NonNull String key, long value) {
        try {
            requestStorage.setLong(key, value);
        } catch (Throwable throwable) {
            logger.reportError(throwable);
        }
    }

    /**
     * Returns 0 both for a missing key and when the request store throws; errors are reported and
     * not rethrown.
     */
    public long getRequestLong(@NonNull String key) {
        try {
            return requestStorage.getLong(key, 0);
        } catch (Throwable throwable) {
            logger.reportError(throwable);
        }
        return 0;
    }

    public void saveConfig(@NonNull ConfigEntry configEntry) {
        // When HornRefactorConfig enables it, the first MetricsChangeRelease service found is told
        // the key and version before the write. Any failure there is swallowed, so the save goes
        // ahead anyway.
        HornRefactorConfig config = HornRefactorConfig.getConfig();
        if (config != null && config.enableNotifyMetricx()) {
            String configKey = configEntry.configKey;
            long version = configEntry.version;
            try {
                List<MetricsChangeRelease> list = ServiceLoaderHelper.createAll(MetricsChangeRelease.class,
                        "metrics_change_release");
                if (list != null && !list.isEmpty()) {
                    MetricsChangeRelease m = list.get(0);
                    if (m != null) {
                        m.onChange(MetricsChangeRelease.ChangeType.Horn, configKey, String.valueOf(version));
                    }
                }
            } catch (Throwable ignored) {
            }

        }
        // Besides the fields from saveTo, the map gets hash. Its presence is what loadConfig's
        // hash check and checkRevertContent look for.
        Map<String, String> map = new HashMap<>();
        configEntry.saveTo(map);
        map.put("etag", configEntry.etag);
        map.put("hash", configEntry.computeHash());
        File file = getConfigFile(configEntry.configKey);
        FileLocker lockFile = FileLocker.create(file.getAbsolutePath() + ".lock");
        ObjectOutputStream oout = null;
        try {
            lockFile.acquire();
            //保证写入的一致性
            if (file.exists()) {
                file.delete();
            }
            // Parent directories are created because the horn directory may not exist on the first
            // save.
            file.getParentFile().mkdirs();
            file.createNewFile();
            oout = new ObjectOutputStream(new FileOutputStream(file));
            // The app version name goes first; loadConfig reads it back as preVersion when
            // cleanCacheForUpgrade is set.
            oout.writeUTF(HornUtil.getAppVersionName(context));
            oout.writeInt(map.size());
            for (Map.Entry<String, String> entry : map.entrySet()) {
                oout.writeObject(entry.getKey());
                oout.writeObject(entry.getValue());
            }
            oout.flush();
        } catch (Throwable throwable) {
            logger.reportError(throwable);
            FileUtils.deleteFile(file.getAbsolutePath());
        } finally {
            IoUtils.close(oout);
            FileUtils.deleteFile(lockFile.path);
            lockFile.release();
        }
        configEntry.source = "内存临时值";
        // checkProcessVersion first drops entries made stale by other processes.
        // bumpProcessVersion then advances the shared counter, so other processes drop theirs
        // while this process keeps the entry it just stored.
        synchronized (this) {
            checkProcessVersion();
            memoryCache.put(configEntry.configKey, configEntry);
            bumpProcessVersion();
        }
    }

    /**
     * 从内存缓存或磁盘加载配置，校验失败时删除缓存并返回空配置。
     */
    @NonNull
    public ConfigEntry loadConfig(@NonNull String configKey, int flags) {
        // The 2 bit in flags bypasses both the memory cache and the hash check; the cache is also
        // skipped until the horn store exists. Example: flags 3 gives 3 & 2 = 2, so no2 is false.
        boolean no2 = (flags & 2) == 0;
        boolean useCache = no2 && horn != null;
        if (useCache) {
            synchronized (this) {
                checkProcessVersion();
                ConfigEntry configEntry = memoryCache.get(configKey);
                if (configEntry != null) {
                    return configEntry;
                }
            }
        }
        TraceLogBuilder logBuilder = new TraceLogBuilder(TraceLogNode.LOAD_FROM_DISK);
        logBuilder.setType(configKey);
        logBuilder.putExtra("flags", flags);
        ConfigEntry configEntry = null;
        boolean loadSucceeded = false;
        try {
            Map<String, String> map = readConfigMap(configKey);
            // A missing file yields an empty entry. When caching is allowed, the finally block
            // caches that entry, so repeated misses are served from memory.
            if (map == null) {
                logBuilder.putExtra("code", 1);
                logBuilder.putExtra("info", "no cache");
                configEntry = new ConfigEntry(configKey);
                return configEntry;
            }
            // 1.加载cache
            ConfigEntry output = new ConfigEntry(configKey);
            output.loadFrom(map);

            // With cleanCacheForUpgrade set, a file saved under a different app version name is
            // deleted and an empty entry is returned.
            if (output.cleanCacheForUpgrade && !TextUtils.equals(HornUtil.getAppVersionName(context), map.get("preVersion"))) {
                logBuilder.putExtra("code", 2);
                logBuilder.putExtra("info", "cache is invalid, because app has upgraded");
                removeConfig(configKey);
                configEntry = new ConfigEntry(configKey);
                return configEntry;
            }
            if (!checkRevertContent(output, map.containsKey("hash"), logBuilder)) {
                logBuilder.putExtra("code", 3);
                logBuilder.putExtra("info", "checkRevertContent fail");
                removeConfig(configKey);
                configEntry = new ConfigEntry(configKey);
                return configEntry;
            }
            //2.校验hash
            if (no2 && map.containsKey("hash")) {
                String cachedHashCode = map.get("hash");
                if (cachedHashCode != null && !cachedHashCode.equals(output.computeHash())) {
                    logBuilder.putExtra("code", 4);
                    logBuilder.putExtra("info", "content hashcode check fail");
                    removeConfig(configKey);
                    configEntry = new ConfigEntry(configKey);
                    return configEntry;
                }
            }
            // When local debugging is enabled for this key and a non-empty debug value was saved,
            // that value replaces customer in the returned entry only; the file is not rewritten.
            if (map.containsKey("debug")) {
                String diskDebug = map.get("debug");
                boolean debugTypeEnabled = DeskDataUtils.isLocalConfigEnabled(configKey);
                if (debugTypeEnabled && diskDebug != null && diskDebug.length() != 0) {
                    // 本地调试开启时使用debug配置
                    output.customer = diskDebug;
                    output.debug = diskDebug;
                }
            }
            logBuilder.putExtra("code", 0);
            output.source = "TODO 临时值";
            configEntry = output;
            loadSucceeded = true;
            return output;
        } catch (Throwable throwable) {
            // Any exception, such as a corrupt stream or a failed cast, gives trace code 5 and an
            // empty entry; the file itself is left in place.
            logBuilder.putExtra("code", 5);
            logBuilder.putExtra("info", "exception: " + throwable);
            logger.reportError(throwable);
            configEntry = new ConfigEntry(configKey);
            return configEntry;
        } finally {
            // The trace is rendered only on paths that did not load successfully, which includes
            // the plain no-cache case.
            if (!loadSucceeded) {
                logBuilder.toString();
            }
            // Whatever entry is returned, loaded or empty, is cached. checkProcessVersion runs
            // afterwards, so a counter change seen here evicts the entry again.
            if (useCache && configEntry != null) {
                synchronized (this) {
                    memoryCache.put(configKey, configEntry);
                    checkProcessVersion();
                }
            }
        }
    }

    /**
     * Returns a HashSet copy, or the immutable empty set when nothing is stored; setDebugType
     * depends on telling these two apart.
     */
    @NonNull
    public Set<String> getDebugTypes() {
        // 返回一个新的set对象，避免直接修改存储返回的set
        Set<String> cache = getCipStorage().getStringSet("debugType", null);
        return cache != null && !cache.isEmpty() ? new HashSet<>(cache) : Collections.<String>emptySet();
    }

    /**
     * dispose true adds type to the stored set and false removes it. A removal when nothing is
     * stored returns early without taking the process lock.
     */
    public void setDebugType(@NonNull String type, boolean dispose) {
        if (!dispose && getDebugTypes().isEmpty()) {
            return;
        }
        FileLocker fileLock2 = processLock;
        try {
            fileLock2.acquire();
            //保证创建得新的set
            Set<String> cache = getDebugTypes();
            // The immutable empty set is swapped for a fresh HashSet, which gets type added only
            // when dispose is true.
            if (!(cache instanceof HashSet))
                cache = new HashSet<>();
            else if (!dispose) {
                cache.remove(type);
            }
            if (dispose) {
                cache.add(type);
            }

            getCipStorage().setStringSet("debugType", cache);
        } catch (IOException e) {
            logger.reportError(e);
        } finally {
            fileLock2.release();
        }
    }

    @Nullable
    @WorkerThread
    public File getFinalBlob(@NonNull String url, @NonNull String blobName, boolean onlyCheckFile) {
        String urlConverted = url.replaceAll("https://", "").replaceAll("/", "_");
        File blob = new File(getFilesDir() + "/horn", urlConverted + "_final_horn_blob_" + blobName);

        //清理同名但来自其他url的blob
        {
            // The filter matches final and tmp files for this blobName from any URL; those whose
            // path lacks the current prefix are deleted, which removes copies from other URLs.
            File[] files = new File(getFilesDir(), "horn").listFiles(new BlobNameFilter(blobName));
            if (files != null) {
                for (File file : files) {
                    if (!file.getAbsolutePath().contains(urlConverted)) {
                        FileUtils.deleteFile(file.getAbsolutePath());
                    }
                }
            }
        }

        if (blob.exists()) {
            return blob;
        }
        // With onlyCheckFile false, a missing blob returns null without downloading; true goes on
        // to download it.
        if (!onlyCheckFile) {
            return null;
        }
        // The download goes to a tmp file under its own lock and is renamed to the final name only
        // after downloadFile reports success.
        File tmpFile = new File(getFilesDir() + "/horn", urlConverted + "_tmp_horn_blob_" + blobName);
        FileLocker downloadFileLock = FileLocker.create(tmpFile.getAbsolutePath() + ".lock");
        // 截掉url固定长度的前缀
        String urlPath = url.substring(19);
        try {
            downloadFileLock.acquire();
            if (!FileDownloader.downloadFile(urlPath, tmpFile)) {
                return null;
            }
            FileUtils.renameFile(tmpFile.getAbsolutePath(), blob.getAbsolutePath());
            return blob;
        } catch (Throwable e) {
            e.printStackTrace();
        } finally {
            FileUtils.deleteFile(downloadFileLock.path);
            downloadFileLock.release();
        }
        return null;
    }

    public void checkProcessVersion() {
        // Clears the memory cache when the shared counter differs from this process's copy;
        // processVersion itself is left unchanged. Before initStorage there is no counter, so only
        // FileLocker.cleanup runs.
        FileLocker.cleanup();
        if (this.horn == null) {
            return;
        }
        if (this.horn.getInteger("processVersion", 1) != processVersion) {
            synchronized (this) {
                memoryCache.evictAll();
            }
        }
    }

    public synchronized void bumpProcessVersion() {
        // Under the process lock, reads the shared counter and clears the cache if another process
        // bumped it, then stores the counter plus one and adopts it. Example: stored 4 with local
        // 3 evicts, then both become 5.
        if (this.horn == null) {
            return;
        }
        FileLocker fileLock2 = processLock;
        try {
            fileLock2.acquire();
            int version = this.horn.getInteger("processVersion", 1);
            if (version != processVersion) {
                synchronized (this) {
                    memoryCache.evictAll();
                }
            }
            this.horn.setInteger("processVersion", version + 1);
            processVersion = version + 1;
        } catch (IOException e) {
            logger.reportError(e);
        } finally {
            fileLock2.release();
        }
    }

    public void init(@NonNull Context context) {
        // Only the first non-null context is kept and later calls are ignored, so processLock is
        // created once.
        if (this.context == null && context != null) {
            this.context = context;
            processLock = FileLocker.create(new File(this.context.getFilesDir() + "/horn", "process.lock").getAbsolutePath());
        }
    }

    //请保证  init(context)已经调用
    public void initStorage() {
        // processVersion starts from the stored counter, so the first checkProcessVersion does not
        // clear the cache. Only the main process clears the request store here.
        this.horn = CIPStorageCenter.instance(context, "horn", 2);
        this.requestStorage = CIPStorageCenter.instance(context, "horn_request", 2);
        this.processVersion = this.horn.getInteger("processVersion", 1);
        if (ProcessUtils.isMainProcess(context)) {
            this.requestStorage.clearByDefaultConfig();
        }

    }

    public void removeConfig(@NonNull String configKey) {
        // The order matters: drop the local entry, evict stale entries, delete the file, then bump
        // the counter so other processes evict their copies.
        synchronized (this) {
            memoryCache.remove(configKey);
        }
        checkProcessVersion();
        FileUtils.deleteFile(getConfigFile(configKey).getAbsolutePath());
        bumpProcessVersion();
    }

    public boolean isLaunchLimited() {
        // Double-checked locking computes the answer once, and that first computation also records
        // the current launch.
        if (launchLimited == null) {
            synchronized (this) {
                if (launchLimited == null) {
                    String cache = getCipStorage().getString("launchRecords", null);
                    long currentTime = System.currentTimeMillis();
                    JSONArray array = new JSONArray();
                    int count1h = 0, count10m = 0;
                    try {
                        JSONArray arr = null;
                        if (cache != null) {
                            arr = new JSONArray(cache);
                        } else {
                            arr = new JSONArray();
                        }
                        // Timestamps an hour old or more are dropped from the stored list. Newer
                        // ones count toward count1h, and those under ten minutes old also toward
                        // count10m; the current launch is appended but not counted.
                        for (int i = 0; i < arr.length(); i++) {
                            long timestamp = arr.getLong(i);
                            if (currentTime - timestamp < 10 * 60 * 1000) {
                                count10m++;
                            }
                            if (currentTime - timestamp < 60 * 60 * 1000) {
                                count1h++;
                                array.put(timestamp);
                            }
                        }
                        array.put(currentTime);
                        getCipStorage().setString("launchRecords", array.toString());
                    } catch (Throwable throwable) {
                        // On a parse or store error, the counts gathered so far are used and the
                        // record list may not be rewritten.
                        logger.reportError(throwable);
                    }
                    // 按10分钟、1小时内的启动次数判断
                    if (ProcessUtils.isMainProcess(context)) {
                        // Example: the main process is limited after 10 launches in the past ten
                        // minutes or 30 in the past hour; other processes use 3 and 10.
                        launchLimited = count10m >= 10 || count1h >= 30;
                    } else {
                        launchLimited = count10m >= 3 || count1h >= 10;
                    }
                }
            }
        }
        return launchLimited;
    }

    public boolean isMock() {
        // Mock flag persisted in the horn store, default false.
        return getCipStorage().getBoolean("isMock", false);
    }

    public void setMock(boolean mock) {
        getCipStorage().setBoolean("isMock", mock);
    }

}

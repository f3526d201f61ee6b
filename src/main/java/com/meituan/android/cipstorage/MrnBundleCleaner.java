/*
 * Removes old on-disk versions of an MRN bundle after a newer one has been downloaded. A lock flag
 * in storage, a remote "multiVersionClean" option (enable flag and whitelist) and the bundle type
 * decide whether any cleanup happens. The bundle directory is scanned once into a name-to-versions
 * map. Each version other than the requested one is deleted if it has not been accessed since
 * CleanThreshold.expireTime. The result is a JSON summary of deleted and retained sizes.
 */
package com.meituan.android.cipstorage;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.RequiresApi;

import com.meituan.android.cipstoragemetrics.StorageStatsHelper;
import com.meituan.android.common.metricx.utils.Logger2;
import com.sankuai.common.utils.CollectionUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class MrnBundleCleaner {
    /**
     * Filled lazily by the first cleanup call, mapping bundle name to every version file found;
     * later calls reuse that first scan.
     */
    public static volatile ConcurrentHashMap<String, List<BundleInfo2>> bundlesByName;
    /**
     * Once read as true, the flag stays true and storage is no longer consulted.
     */
    public static volatile boolean bundleLocked;
    /**
     * Maps a config type key to its LruGroupConfig; stays null until a non-empty option has been
     * read.
     */
    public static volatile HashMap mrnConfigs;

    public static synchronized void loadMultiVersionConfig() {
        JSONObject config = CIPSGlobals.strategy.getOption("multiVersionClean", new JSONObject());
        if (config != null) {
            // An empty option leaves mrnConfigs unchanged, so while it is null, each later cleanup
            // call reads the option again.
            if (config.length() <= 0) {
                return;
            }
            mrnConfigs = new HashMap();
            Iterator<String> it = config.keys();
            while (it.hasNext()) {
                String type = it.next();
                JSONObject bundleConfig = config.optJSONObject(type);
                // Entries that are not JSON objects are skipped; a missing or empty whitelist is
                // stored as null.
                if (bundleConfig != null) {
                    boolean enabled = bundleConfig.optBoolean("enable", false);
                    JSONArray whitelist = bundleConfig.optJSONArray("whitelist");
                    List<String> list = null;
                    if (whitelist != null && whitelist.length() > 0) {
                        list = new ArrayList<>();
                        for (int i = 0; i < whitelist.length(); i++) {
                            list.add(whitelist.optString(i));
                        }
                    }
                    CacheConfigProvider.LruGroupConfig groupConfig = new CacheConfigProvider.LruGroupConfig(enabled, null, null, list);
                    mrnConfigs.put(type, groupConfig);
                }
            }
        }
    }

    /**
     * Deletes old, unused versions of an MRN bundle after a download.
     * Returns a JSON summary of the deleted and kept sizes, or null when nothing was done.
     */
    @RequiresApi(api = 26)
    public static String cleanOldMrnVersions(Context context, String type, String bundleName, String version) {
        boolean locked;
        CacheConfigProvider.LruGroupConfig groupConfig;
        if (TextUtils.isEmpty(type) || TextUtils.isEmpty(bundleName)) {
            return null;
        }
        // Only type "1" or "mrn" (in any letter case) is handled; both look up the "mrn" config
        // below.
        if (!TextUtils.equals(type, String.valueOf(1)) && !TextUtils.equals(type.toLowerCase(), "mrn")) {
            return null;
        }
        synchronized (MrnBundleCleaner.class) {
            // The lock is checked only when verifyBundleLock is set; a failure to read it counts
            // as unlocked.
            if (CIPSGlobals.verifyBundleLock) {
                try {
                    if (!bundleLocked) {
                        bundleLocked = CIPStorageCenter.instance(context, "mrn_bundle_status", 1).getBoolean("mrnBundleLocked", false);
                    }
                    locked = bundleLocked;
                } catch (Throwable th) {
                    Logger2.info("PostDownloadCleaner", "verifyBundleLocked delete nothing");
                    locked = false;
                }
            } else {
                locked = false;
            }
            if (locked) {
                return null;
            }
            synchronized (MrnBundleCleaner.class) {
                // Re-entering the class lock is allowed because Java monitors are reentrant.
                if (mrnConfigs == null) {
                    loadMultiVersionConfig();
                }
                groupConfig = mrnConfigs != null ? (CacheConfigProvider.LruGroupConfig) mrnConfigs.get("mrn") : null;
            }
            if (groupConfig == null || !groupConfig.enabled) {
                return null;
            }
            List<String> whitelist = groupConfig.whitelist;
            // A whitelisted bundle name is never cleaned; matching is exact.
            if (whitelist != null && whitelist.contains(bundleName)) {
                return null;
            }
            if (bundlesByName == null) {
                bundlesByName = new ConcurrentHashMap<>();
                scanBundleFiles(context, bundlesByName);
            }
            List<BundleInfo2> bundles = bundlesByName.get(bundleName);
            if (!CollectionUtils.isEmpty(bundles)) {
                JSONObject result = new JSONObject();
                long deletedSize = 0L;
                long failedSize = 0L;
                for (BundleInfo2 info : bundles) {
                    try {
                        String path = info.path;
                        File file = new File(path);
                        String fileName = file.getName();
                        // the version that was just downloaded is kept
                        if ((info.version != null && info.version.equals(version)) || fileName.equals(bundleName + "_" + version)) {
                            continue;
                        }
                        long length = file.length();
                        // Only files whose last access is older than expireTime are deleted; a
                        // newer file's length is added to deleteFailed. For the deleted size, the
                        // value returned by deleteTree is used.
                        if (FileTimeHelper.getLastAccessTimeMillis(file) < CleanThreshold.expireTime) {
                            Logger2.debugFormat("PostDownloadCleaner", "mrnMultiVersionClean deleteFile:", path);
                            long size = FileUtils.deleteTree(file);
                            deletedSize += size;
                            result.put(file.getName(), size);
                            continue;
                        }
                        failedSize += length;
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                // Example: old files a_1.zip (100) and a_2.zip (50) are deleted and a recent
                // a_3.zip (30) is kept, giving
                // {"a_1.zip":100,"a_2.zip":50,"delete":150,"deleteFailed":30}.
                if (deletedSize > 0L || failedSize > 0L) {
                    try {
                        result.put("delete", deletedSize);
                        result.put("deleteFailed", failedSize);
                        return result.toString();
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
            return null;
        }
    }

    @RequiresApi(api = 26)
    public static synchronized void scanBundleFiles(Context context, ConcurrentHashMap map) {
        // Scans one fixed directory under the app data directory; only entries accepted by
        // FileTimeHelper.isDioFile are mapped.
        File mrnStoragePath = new File(StorageStatsHelper.getAppDataDir(context).getAbsolutePath() + "/files/cips/common/mrn_default/assets/mrn_dio");
        if (mrnStoragePath.exists() && mrnStoragePath.isDirectory()) {
            File[] subFiles = mrnStoragePath.listFiles();
            if (subFiles != null && subFiles.length > 0) {
                for (File f : subFiles) {
                    if (FileTimeHelper.isDioFile(f)) {
                        String path = f.getName();
                        int dir = path.lastIndexOf("_");
                        // The last '_' must not be the first character. For example,
                        // "foo_bar_1.0.2.zip" gives name "foo_bar" and version "1.0.2", because
                        // the version ends at the last dot.
                        if (dir > 0) {
                            // file names look like <bundleName>_<version>.<ext>
                            String name = path.substring(0, dir);
                            String version = null;
                            int start = dir + 1;
                            int end = path.lastIndexOf(".");
                            if (end > start) {
                                version = path.substring(start, end);
                            }
                            List<BundleInfo2> list = (List) map.get(name);
                            if (list == null) {
                                list = new ArrayList<>();
                                map.put(name, list);
                            }
                            BundleInfo2 info = new BundleInfo2(name, version, f.getAbsolutePath());
                            list.add(info);
                        }
                    }
                }
            }
        }
    }

    /**
     * Holds one scanned version file; it orders versions by their dot-separated parts.
     */
    public static final class BundleInfo2 implements Comparable {
        public String name;
        public String version;
        public String path;

        public BundleInfo2(String name, String version, String path) {
            this.name = name;
            this.version = version;
            this.path = path;
        }

        /** Parses the number before the first '-' of a version part, e.g. "3-beta". */
        public static int parseMajorVersion(String version, int defaultValue) {
            if (TextUtils.isEmpty(version)) {
                return defaultValue;
            }
            int index = version.indexOf("-");
            // A part without '-' yields defaultValue.
            if (index < 0) {
                return defaultValue;
            }
            return com.sankuai.common.utils.NumberUtils.parseInt(version.substring(0, index), defaultValue);
        }

        @Override
        public final int compareTo(Object o) {
            BundleInfo2 targetInfo = (BundleInfo2) o;
            String targetVersion = targetInfo.version;
            String currentVersion = this.version;
            // If either version is null or empty, the two compare as equal.
            if (!TextUtils.isEmpty(currentVersion) && !TextUtils.isEmpty(targetVersion)) {
                String[] versionParts1 = currentVersion.split("\\.");
                String[] versionParts2 = targetVersion.split("\\.");
                int len = Math.max(versionParts1.length, versionParts2.length);
                for (int i = 0; i < len; i++) {
                    // A missing part counts as 0, and a part that parses to -1 is retried through
                    // parseMajorVersion. For example, "1.2" against "1.2.1" compares 0 with 1 in
                    // the third part and returns -1.
                    int part1 = i < versionParts1.length ? com.sankuai.common.utils.NumberUtils.parseInt(versionParts1[i], -1) : 0;
                    int part2 = i < versionParts2.length ? com.sankuai.common.utils.NumberUtils.parseInt(versionParts2[i], -1) : 0;
                    if (part1 == -1) {
                        part1 = parseMajorVersion(versionParts1[i], part1);
                    }
                    if (part2 == -1) {
                        part2 = parseMajorVersion(versionParts2[i], part2);
                    }
                    // When neither part yields a number and the texts differ, they are compared as
                    // strings; if only one yields -1, that side is the smaller.
                    if (part1 == -1 && part2 == -1 && !TextUtils.equals(versionParts1[i], versionParts2[i])) {
                        return versionParts1[i].compareTo(versionParts2[i]);
                    }
                    if (part1 < part2) {
                        return -1;
                    }
                    if (part1 > part2) {
                        return 1;
                    }
                }
                return 0;
            }
            return 0;
        }

        @Override
        public final String toString() {
            return "BundleInfo{bundleName='" + this.name + "', version='" + this.version + "'}";
        }
    }
}

package com.meituan.msc.modules.update;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.google.gson.annotations.SerializedName;
import com.meituan.msc.common.utils.IoUtils;
import com.meituan.msc.common.utils.MPConcurrentHashMap;
import com.meituan.msc.extern.MSCEnvHelper;
import com.meituan.msc.modules.devtools.DebugHelper;
import com.meituan.msc.modules.reporter.MSCLog;

import java.util.ArrayList;

/**
 * Minimum version verification manager
 */
public final class MinVersionManager {
    /**
     * Lazily created singleton. The field is volatile so the double-checked locking in getInstance
     * never hands out a partly built instance.
     */
    public static volatile MinVersionManager instance;
    public final MPConcurrentHashMap<String, String> minBuildIdMap = new MPConcurrentHashMap<>();
    public volatile boolean initialized = false;

    public static MinVersionManager getInstance() {
        if (instance == null) {
            synchronized (MinVersionManager.class) {
                if (instance == null) {
                    instance = new MinVersionManager();
                }
            }
        }
        return instance;
    }

    /**
     * Initialize the minimum version information
     */
    public final void loadMinVersions() {
        // A missing context returns before initialized is set, so a later call can retry the load.
        Context context = MSCEnvHelper.getEnvInfo().getApplicationContext();
        if (context == null) {
            MSCLog.error("context is null ");
            return;
        }
        // Fast path without the lock. The second check inside the lock makes sure only one thread
        // reads and parses the asset.
        if (initialized) {
            return;
        }
        synchronized (this) {
            if (initialized) {
                return;
            }
            String minVersion = IoUtils.readAssetFile(context);
            MSCLog.info("MetaInfoMinVersionManager", "minVersion json = ", minVersion);
            Gson gson = new Gson();
            ArrayList<MinVersionInfo> minVersionInfos = null;
            // An empty or unparseable asset leaves the list null. Initialized is still set to true
            // below, so the load is never retried and the map stays empty.
            if (!TextUtils.isEmpty(minVersion)) {
                try {
                    minVersionInfos = gson.fromJson(minVersion, new MinVersionListToken().getType());
                } catch (JsonParseException e) {
                    MSCLog.exception("MetaInfoMinVersionManager", e, "init");
                }
            }

            if (minVersionInfos != null) {
                for (MinVersionInfo info : minVersionInfos) {
                    // Entries with an empty minVersion are skipped. If an appId appears twice, the
                    // later entry overwrites the earlier one.
                    if (info != null && !TextUtils.isEmpty(info.minVersion)) {
                        minBuildIdMap.put(info.appId, info.minVersion);
                    }
                }
                MSCLog.info("MetaInfoMinVersionManager", "appendMinVersion minBuildIdMap:", minBuildIdMap);
            }
            initialized = true;
        }
    }

    /**
     * Verify if the package meets the minimum version requirements
     */
    public final boolean isMatchMinBuildId(String serverBuildId, String minBuildId) {
        // This check fails open: missing or non-numeric ids never block a package. For example,
        // "120" against "100" gives true and "99" against "100" gives false.
        if (TextUtils.isEmpty(serverBuildId) || TextUtils.isEmpty(minBuildId)) {
            // An empty buildId is treated as matching
            return true;
        }
        try {
            int serverBuildIdInt = Integer.parseInt(serverBuildId);
            int minBuildIdInt = Integer.parseInt(minBuildId);

            // Match the minimum version requirement when serverBuildId is greater than or equal to minBuildId
            return serverBuildIdInt >= minBuildIdInt;
        } catch (NumberFormatException e) {
            // Handle non-numeric case
            MSCLog.exception("MetaInfoMinVersionManager", e, "isMatchMinBuildId");
            return true;
        }
    }

    /**
     * Check if the inner version meets the minimum version requirements
     * @param appId Application ID
     * @param innerVersion Inner version number
     * @param releaseThrow whether to report through DebugHelper when the inner version is too small
     * @return true if inner version >= min version, or either version is missing; false if inner version < min version
     */
    public final boolean isVersionAtLeastMin(String appId, String innerVersion, boolean releaseThrow) {
        // Before loadMinVersions has filled the map, no appId has a minimum, so this returns true.
        String minVersion = minBuildIdMap.get(appId);

        // If either version is missing, consider it no limitation
        if (TextUtils.isEmpty(innerVersion) || TextUtils.isEmpty(minVersion)) {
            return true;
        }

        try {
            int innerVersionInt = Integer.parseInt(innerVersion);
            int minVersionInt = Integer.parseInt(minVersion);

            // Versions are compared as integers, so "9" against "10" is below the minimum even
            // though "9" sorts after "10" as a string.
            if (innerVersionInt >= minVersionInt) {
                return true;
            }

            // Inner version is smaller than min version - inner package is unavailable
            if (releaseThrow && MSCEnvHelper.getEnvInfo().enableInnerMetaInfo()) {
                DebugHelper.throwIfNotProd(new Throwable("inner version is smaller than min version"));
            }
            return false;
        } catch (NumberFormatException e) {
            // A version that does not parse is treated as no limitation.
            MSCLog.exception("MetaInfoMinVersionManager", e, "isMatchMinBuildId");
            return true;
        }
    }

    /**
     * This is true only for appIds kept during loading, and false for all appIds until
     * loadMinVersions has run.
     */
    public final boolean hasMinVersion(String appId) {
        return minBuildIdMap.containsKey(appId);
    }

    /**
     * Minimum version information class
     */
    public static final class MinVersionInfo {
        /**
         * Maps the JSON keys "mscId" and "mscBuildId" to these fields.
         */
        @SerializedName("mscId")
        public String appId;

        @SerializedName("mscBuildId")
        public String minVersion;

        @Override
        public final String toString() {
            return "MinVersion{" +
                    "appId='" + appId + '\'' +
                    ", minVersion='" + minVersion + '\'' +
                    '}';
        }
    }
}

package com.meituan.msc.modules.update.metainfo;

import android.text.TextUtils;

import com.meituan.msc.modules.container.LaunchParams;

import com.meituan.android.mercury.msc.adaptor.bean.MSCAppIdPublishId;
import com.meituan.android.mercury.msc.adaptor.bean.MSCAppMetaInfo;
import com.meituan.android.mercury.msc.adaptor.bean.MSCMetaInfo;
import com.meituan.android.mercury.msc.adaptor.core.MSCLoadExeption;
import com.meituan.android.mercury.msc.adaptor.core.MSCMetaLoader;
import com.meituan.msc.modules.apploader.events.AppLoadException;
import com.meituan.msc.modules.update.MinVersionManager;
import com.meituan.msc.modules.update.bean.AppMetaInfo;
import com.meituan.msc.modules.update.bean.CheckUpdateParams;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The app meta info side of launches: each launch records the lowest build of its app it needs,
 * which the next update check of that app must satisfy.
 */
public final class MetaInfoManager {

    private static final MetaInfoManager INSTANCE = new MetaInfoManager();

    private final Map<String, String> requiredMinBuildIds = new ConcurrentHashMap<>();
    private final Map<String, CheckUpdateParams> preparedChecks = new ConcurrentHashMap<>();

    /** Set when a main-package pre-download was skipped, with why (a page was launching). */
    public static volatile boolean preDownloadCancelled;
    public static volatile String preDownloadCancelReason;

    /** How long a used or rolled-back version of an app stays on record: seven days. */
    public static final long VERSION_EXPIRE_SECONDS = 7 * 24 * 3600L;

    private MetaInfoManager() {
    }

    public static MetaInfoManager getInstance() {
        return INSTANCE;
    }

    /** Records a launch of appId from source; a non-empty minBuildId replaces the one kept. */
    public void recordLaunch(String source, String appId, String minBuildId, LaunchParams launchParams) {
        if (!TextUtils.isEmpty(appId) && !TextUtils.isEmpty(minBuildId)) {
            requiredMinBuildIds.put(appId, minBuildId);
        }
    }

    /** The lowest build the launches of appId asked for; null when none did. */
    public String getRequiredMinBuildId(String appId) {
        return appId == null ? null : requiredMinBuildIds.get(appId);
    }

    public long getVersionExpireSeconds(String appId) {
        return VERSION_EXPIRE_SECONDS;
    }

    /** Keeps the params of the check about to run for its app, the latest one winning. */
    public void prepareCheckUpdate(CheckUpdateParams params) {
        if (params != null && params.appId != null) {
            preparedChecks.put(params.appId, params);
        }
    }

    public CheckUpdateParams getPreparedCheck(String appId) {
        return appId == null ? null : preparedChecks.get(appId);
    }

    /**
     * Asks the package service for the app's meta info, falling back to the cached one when the
     * request fails; a cached answer is checked (CheckUpdateCallback) and asked again once.
     */
    public void checkUpdate(CheckUpdateParams params, UpdateResultCallback callback) {
        MSCMetaLoader.fetchMetaInfo(params.appId,
                new MetaInfoCallback(this, params, new CheckUpdateCallback(this, null, callback, params), params.appId));
    }

    /** Asks the package service again, with no cache fallback. */
    public void checkUpdateByNetwork(String appId, CheckUpdateParams params, UpdateResultCallback callback) {
        MSCMetaLoader.fetchMetaInfo(appId, new ParamsCheckUpdateCallback(this, params, callback));
    }

    /** Whether the meta info's build is at least minBuildId, or at least what launches of its app asked for when null. */
    public boolean matchesMinVersion(AppMetaInfo metaInfo, String minBuildId) {
        if (metaInfo == null) {
            return false;
        }
        String min = minBuildId != null ? minBuildId : getRequiredMinBuildId(metaInfo.getAppId());
        return MinVersionManager.getInstance().isMatchMinBuildId(metaInfo.getBuildId(), min);
    }

    /** A cached meta info serves only a check with no pinned device id, and only when it is new enough. */
    public boolean isMetaInfoValid(AppMetaInfo metaInfo, String uuidUserSpecified) {
        return TextUtils.isEmpty(uuidUserSpecified) && matchesMinVersion(metaInfo, null);
    }

    /** Hands the first app of a received meta info on as the check's result; key names the check. */
    public static void onMetaInfoLoaded(MetaInfoManager manager, String key, MSCMetaInfo metaInfo, UpdateResultCallback callback) {
        List<MSCAppMetaInfo> apps = metaInfo == null ? null : metaInfo.getMscApps();
        if (apps == null || apps.isEmpty() || apps.get(0) == null) {
            callback.onFail("metaInfo empty", new AppLoadException(ERROR_META_INFO_EMPTY, "no mscApps in metaInfo of " + key));
            return;
        }
        callback.onSuccess(new AppMetaInfo(apps.get(0)));
    }

    public static void onMetaInfoLoadFailed(MetaInfoManager manager, MSCLoadExeption exception, UpdateResultCallback callback) {
        String message = exception == null ? "metaInfo load failed" : String.valueOf(exception.getMessage());
        callback.onFail(message, new AppLoadException(ERROR_META_INFO_LOAD, message, exception));
    }

    public static final int ERROR_META_INFO_EMPTY = 106001;
    public static final int ERROR_META_INFO_LOAD = 106002;

    /** Told of the app versions the package service took offline. */
    public interface AppOfflineObserver {
        void onAppOffline(List<MSCAppIdPublishId> offlineAppList);
    }
}

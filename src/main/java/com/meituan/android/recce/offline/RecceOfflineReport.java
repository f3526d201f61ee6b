/*
 * Turns each stage of offline-package handling into one analytics event. Every public static
 * method builds a key-value map with MapBuilder and passes it to RecceOfflineReportConstant.report
 * under one of four event IDs: request, prepare, cache or preset cache. Within one event ID the
 * "status" field tells the outcomes apart, such as start, success, fail, preset_success,
 * remote_fail, time_out or unavailable. Every payload carries "wasm_name" from the cache key and
 * "offline_manager_v" from the manager type's getType(), so the manager type must be non-null.
 * Some payloads add the version, an error message or durations.
 */
package com.meituan.android.recce.offline;

import android.content.Context;

/**
 * <p>离线包上报
 */
public class RecceOfflineReport {

    private static final String TAG = "RecceOfflineReport";

    /**
     * Reports a failed cache step with status fail under the cache event ID. duration_total is the
     * milliseconds elapsed between startTimestamp and now: a start of 1000 with a current time of
     * 1450 gives 450. startTimestamp therefore has to come from System.currentTimeMillis() as
     * well.
     */
    public static void onRecceOfflineCacheFail(Context context, String cacheKey, String version, long startTimestamp, RecceOfflineManagerType offlineManagerType) {

        RecceOfflineReportConstant.report(context, RecceOfflineReportConstant.BID_RECCE_OFFLINE_CACHE, MapBuilder.builder()
                .add("status", "fail")
                .add("wasm_name", cacheKey)
                .add("wasm_version", version)
                .add("offline_manager_v", offlineManagerType.getType())
                .add("duration_total", System.currentTimeMillis() - startTimestamp)
                .build());
    }

    /**
     * Produces the same event ID, status and keys as onRecceOfflineCacheFail. Only the order of
     * the add calls differs, and the map ends up with identical content.
     */
    public static void onRecceOfflineCacheFailWhenReBuild(Context context, String cacheKey, String version, long startTimestamp, RecceOfflineManagerType recceOfflineManagerType) {

        RecceOfflineReportConstant.report(context, RecceOfflineReportConstant.BID_RECCE_OFFLINE_CACHE, MapBuilder.builder()
                .add("status", "fail")
                .add("wasm_name", cacheKey)
                .add("wasm_version", version)
                .add("duration_total", System.currentTimeMillis() - startTimestamp)
                .add("offline_manager_v", recceOfflineManagerType.getType())
                .build());
    }

    /**
     * Cache success uses the same fields as the cache failure events; only status changes to
     * success.
     */
    public static void onRecceOfflineCacheSuccess(Context context, String cacheKey, String version, long startTimestamp, RecceOfflineManagerType recceOfflineManagerType) {

        RecceOfflineReportConstant.report(context, RecceOfflineReportConstant.BID_RECCE_OFFLINE_CACHE, MapBuilder.builder()
                .add("status", "success")
                .add("wasm_name", cacheKey)
                .add("wasm_version", version)
                .add("duration_total", System.currentTimeMillis() - startTimestamp)
                .add("offline_manager_v", recceOfflineManagerType.getType())
                .build());
    }

    /**
     * 离线包准备失败
     *
     * @param context
     * @param cacheKey
     * @param errorMessage
     */
    public static void onRecceOfflinePrepareFail(Context context, String cacheKey, String errorMessage, RecceOfflineManagerType offlineManagerType) {

        // Prepare failures carry the caller's error_message but no version or duration.
        RecceOfflineReportConstant.report(context, RecceOfflineReportConstant.BID_RECCE_OFFLINE_PREPARE, MapBuilder.builder()
                .add("status", "fail")
                .add("wasm_name", cacheKey)
                .add("error_message", errorMessage)
                .add("offline_manager_v", offlineManagerType.getType())
                .build());


    }

    /**
     * 离线包预置包失败
     *
     * @param context
     * @param cacheKey
     */
    public static void onRecceOfflinePreparePresetFail(Context context, String cacheKey, RecceOfflineManagerType offlineManagerType) {

        // The preset failure sends only name and manager type, distinguished from other prepare
        // events by status preset_fail.
        RecceOfflineReportConstant.report(context, RecceOfflineReportConstant.BID_RECCE_OFFLINE_PREPARE, MapBuilder.builder()
                .add("status", "preset_fail")
                .add("wasm_name", cacheKey)
                .add("offline_manager_v", offlineManagerType.getType())
                .build());
    }

    /**
     * Two durations are computed from two caller-supplied timestamps, each against its own
     * currentTimeMillis call. With startTimestamp 0, prepareStartTime 300 and now 500,
     * duration_total is 500 and duration is 200.
     */
    public static void onRecceOfflinePreparePresetSuccess(Context context, String cacheKey, String version, long startTimestamp, long prepareStartTime, RecceOfflineManagerType offlineManagerType) {

        RecceOfflineReportConstant.report(context, RecceOfflineReportConstant.BID_RECCE_OFFLINE_PREPARE, MapBuilder.builder()
                .add("status", "preset_success")
                .add("wasm_name", cacheKey)
                .add("wasm_version", version)
                .add("offline_manager_v", offlineManagerType.getType())
                .add("duration_total", System.currentTimeMillis() - startTimestamp)
                .add("duration", System.currentTimeMillis() - prepareStartTime)
                .build());
    }

    /**
     * The remote failure mirrors the preset failure, with status remote_fail.
     */
    public static void onRecceOfflinePrepareRemoteFail(Context context, String cacheKey, RecceOfflineManagerType offlineManagerType) {

        RecceOfflineReportConstant.report(context, RecceOfflineReportConstant.BID_RECCE_OFFLINE_PREPARE, MapBuilder.builder()
                .add("status", "remote_fail")
                .add("wasm_name", cacheKey)
                .add("offline_manager_v", offlineManagerType.getType())
                .build());
    }

    /**
     * Same field set and duration arithmetic as onRecceOfflinePreparePresetSuccess; only the
     * status is remote_success.
     */
    public static void onRecceOfflinePrepareRemoteSuccess(Context context, String cacheKey, String version, long startTimestamp, long prepareStartTime, RecceOfflineManagerType offlineManagerType) {

        RecceOfflineReportConstant.report(context, RecceOfflineReportConstant.BID_RECCE_OFFLINE_PREPARE, MapBuilder.builder()
                .add("status", "remote_success")
                .add("wasm_name", cacheKey)
                .add("wasm_version", version)
                .add("offline_manager_v", offlineManagerType.getType())
                .add("duration_total", System.currentTimeMillis() - startTimestamp)
                .add("duration", System.currentTimeMillis() - prepareStartTime)
                .build());
    }

    /**
     * The start event has no version or timing; later prepare events for the same wasm_name report
     * the outcome.
     */
    public static void onRecceOfflinePrepareStart(Context context, String cacheKey, RecceOfflineManagerType offlineManagerType) {

        RecceOfflineReportConstant.report(context, RecceOfflineReportConstant.BID_RECCE_OFFLINE_PREPARE, MapBuilder.builder()
                .add("status", "start")
                .add("wasm_name", cacheKey)
                .add("offline_manager_v", offlineManagerType.getType())
                .build());
    }

    /**
     * Same payload shape as the preset and remote success variants, with the plain status success.
     */
    public static void onRecceOfflinePrepareSuccess(Context context, String cacheKey, String version, long startTimestamp, long prepareStartTime, RecceOfflineManagerType offlineManagerType) {

        RecceOfflineReportConstant.report(context, RecceOfflineReportConstant.BID_RECCE_OFFLINE_PREPARE, MapBuilder.builder()
                .add("status", "success")
                .add("wasm_name", cacheKey)
                .add("wasm_version", version)
                .add("offline_manager_v", offlineManagerType.getType())
                .add("duration_total", System.currentTimeMillis() - startTimestamp)
                .add("duration", System.currentTimeMillis() - prepareStartTime)
                .build());
    }

    /**
     * The timeout includes the version but no duration, so the elapsed time is not part of this
     * event.
     */
    public static void onRecceOfflinePrepareTimeOut(Context context, String cacheKey, String version, RecceOfflineManagerType offlineManagerType) {

        RecceOfflineReportConstant.report(context, RecceOfflineReportConstant.BID_RECCE_OFFLINE_PREPARE, MapBuilder.builder()
                .add("status", "time_out")
                .add("wasm_name", cacheKey)
                .add("wasm_version", version)
                .add("offline_manager_v", offlineManagerType.getType())
                .build());

    }

    /**
     * Reports status unavailable with name, version and manager type, and no timing.
     */
    public static void onRecceOfflinePrepareUnAvailable(Context context, String cacheKey, String version, RecceOfflineManagerType offlineManagerType) {

        RecceOfflineReportConstant.report(context, RecceOfflineReportConstant.BID_RECCE_OFFLINE_PREPARE, MapBuilder.builder()
                .add("status", "unavailable")
                .add("wasm_name", cacheKey)
                .add("wasm_version", version)
                .add("offline_manager_v", offlineManagerType.getType())
                .build());
    }

    /**
     * Sent under the preset cache event ID rather than the offline cache one, with the same fields
     * as onRecceOfflineCacheSuccess.
     */
    public static void onRecceOfflinePresetCacheSuccess(Context context, String cacheKey, String version, long startTimestamp, RecceOfflineManagerType offlineManagerType) {

        RecceOfflineReportConstant.report(context, RecceOfflineReportConstant.BID_RECCE_PRESET_CACHE, MapBuilder.builder()
                .add("status", "success")
                .add("wasm_name", cacheKey)
                .add("wasm_version", version)
                .add("duration_total", System.currentTimeMillis() - startTimestamp)
                .add("offline_manager_v", offlineManagerType.getType())
                .build());


    }

    /**
     * Request events use their own event ID and carry no durations; status fail marks the failed
     * request.
     */
    public static void onRecceOfflineRequestFail(Context context, String cacheKey, String version, RecceOfflineManagerType offlineManagerType) {

        RecceOfflineReportConstant.report(context, RecceOfflineReportConstant.BID_RECCE_OFFLINE_REQUEST, MapBuilder.builder()
                .add("status", "fail")
                .add("wasm_name", cacheKey)
                .add("wasm_version", version)
                .add("offline_manager_v", offlineManagerType.getType())
                .build());
    }

    /**
     * Pairs with onRecceOfflineRequestFail under the same event ID, with status start.
     */
    public static void onRecceOfflineRequestStart(Context context, String cacheKey, String version, RecceOfflineManagerType offlineManagerType) {

        RecceOfflineReportConstant.report(context, RecceOfflineReportConstant.BID_RECCE_OFFLINE_REQUEST, MapBuilder.builder()
                .add("status", "start")
                .add("wasm_name", cacheKey)
                .add("wasm_version", version)
                .add("offline_manager_v", offlineManagerType.getType())
                .build());
    }

}

/*
 * Derives launch-phase timestamps and durations and writes them into the caller's timings map.
 * fillStageTimings reads raw event timestamps from that map and collapses groups of events into
 * begin/end pairs with earliestTimestamp and latestTimestamp. It writes those pairs back into the
 * same map. When phase calculation is on, it also adds three top-level phase durations and one
 * duration for each stageTable row. A missing or non-positive timestamp falls back to startTime in
 * absolute mode, or to 0 otherwise. Durations drop to 0 when the end is not after the start.
 */
package com.meituan.msc.modules.reporter;

import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.meituan.msc.modules.engine.MSCHornRollbackConfig;
import com.meituan.msc.modules.page.render.RendererType;

import java.util.Map;

/**
 * 加载阶段耗时统计
 */
public final class LaunchStageTimings {

    // 每项为 {开始事件, 结束事件, 耗时key}
    public static final String[][] stageTable = {
            {"ffpStartTS", "containerCreate_b", "mscStageRoute"},
            {"containerCreate_b", "containerCreate_e", "mscStageContainerCreate"},
            {"pkgPrepare_b", "pkgPrepare_e", "mscStagePkgPrepare"},
            {"pkgInject_b", "pkgInject_e", "mscStagePkgInject"},
            {"frameLaunch_b", "frameLaunch_e", "mscStageFrameLaunch"},
            {"FetchMetaInfo_b", "FetchMetaInfo_e", "mscStageFetchMetaInfo"},
            {"FetchBasePackage_b", "FetchBasePackage_e", "mscStageFetchBasePkg"},
            {"FetchBuzPkgTask_b", "FetchBuzPkgTask_e", "mscStageFetchBuzPkg"},
            {"FetchSubBuzPkgTask_b", "FetchSubBuzPkgTask_e", "mscStageFetchSubBuzPkg"},
            {"CreateJsEngine_b", "CreateJsEngine_e", "mscStageEngineCreate"},
            {"InjectBasePackage_b", "InjectBasePackage_e", "mscStageInjectBasePkg"},
            {"InjectBuzPkgTask_b", "InjectBuzPkgTask_e", "mscStageInjectBuzPkg"},
            {"CreateMSCRenderer_b", "CreateMSCRenderer_e", "mscStageCreateMSCRenderer"},
            {"create_web_view_b", "create_web_view_e", "mscStageCreateWebview"},
            {"real_fire_launch_task", "startPage_b", "mscStageLaunchTask"},
            {"startPage_b", "startPageTaskInnerTime", "mscStageAddPageDispatch"},
            {"startPage_b", "send_app_route", "mscStageAddPage"},
            {"send_app_route", "receive_service_initial_data", "mscStageAppRouteToInitData"},
            {"createPageView_b", "createPageView_e", "mscStageCreatePageView"},
            {"loadPackagesWhenLoadPage_b", "loadPackagesWhenLoadPage_e", "mscStageLoadPackages"},
            {"loadTemplateIfNeed_b", "load_html_end", "mscStageLoadTemplate"},
            {"loadBasicPackagesByInject_b", "loadBasicPackagesByInjectBasePackage", "mscStageLoadBasicPkg"},
            {"loadBasicPackagesByInjectBasePackage", "inject_page_bootstrap_end", "mscStageLoadBuzPkg"},
            {"loadBasicPackagesByMerge_b", "loadBasicPackagesByMerge_e", "mscStageLoadPkgByMerge"},
            {"send_on_page_start", "after_exec_on_page_start", "mscStageExecOnPageStart"},
    };

    /**
     * 填充事件耗时
     */
    public static void fillStageTimings(Map<String, Object> timings, long startTime, long endTime, RendererType rendererType, Map<String, Object> attributes, boolean isAppFirstLaunch, boolean calculatePhases) {
        // When this switch is off the map is returned untouched, so no stage keys are added at
        // all.
        if (!MSCHornRollbackConfig.getConfig().enableNewStagesDimension) {
            return;
        }

        //包准备
        long pkgPrepareBeginTs = earliestTimestamp(timings, startTime, isAppFirstLaunch, "FetchMetaInfo_b", "FetchBasePackage_b", "FetchBuzPkgTask_b");
        // Package preparation runs from the earliest of three fetch-begin events to the latest of
        // three fetch-end events; only events whose value is a positive Long take part.
        long pkgPrepareEndTs = latestTimestamp(timings, startTime, isAppFirstLaunch, "FetchBasePackage_e", "FetchBuzPkgTask_e", "FetchSubBuzPkgTask_e");
        //包注入
        long pkgInjectBeginTs = earliestTimestamp(timings, startTime, isAppFirstLaunch, "InjectBasePackage_b", "InjectBuzPkgTask_b");
        long pkgInjectEndTs = latestTimestamp(timings, startTime, isAppFirstLaunch, "InjectBasePackage_e", "InjectBuzPkgTask_e");
        //框架启动
        long frameLaunchBeginTs = latestTimestamp(timings, startTime, isAppFirstLaunch, "StartPageTaskOfLaunch_b", "startPageByRoute_b");
        // Frame launch ends at the earliest app or page launch begin, the same instant that
        // bizLaunchBeginTs uses below, so the two phases meet at one point.
        long frameLaunchEndTs = earliestTimestamp(timings, startTime, isAppFirstLaunch, "app_launch_b", "page_launch_b");
        // For WebView rendering, a later onPageStart completion pushes the frame-launch end
        // forward; an earlier one is ignored by the max.
        if (rendererType == RendererType.WEBVIEW) {
            // Only a Long value counts here; an Integer, a null or another type is read as 0 and
            // then skipped by the check below.
            long after_exec_on_page_start = timings.get("after_exec_on_page_start") instanceof Long ? (long) timings.get("after_exec_on_page_start") : 0L;
            if (after_exec_on_page_start > 0) {//onPageStart 处理完成时间
                frameLaunchEndTs = Math.max(frameLaunchEndTs, after_exec_on_page_start);
            }
        }
        //业务启动
        long bizLaunchBeginTs = earliestTimestamp(timings, startTime, isAppFirstLaunch, "app_launch_b", "page_launch_b");
        long bizLaunchEndTs = earliestTimestamp(timings, startTime, isAppFirstLaunch, "page_subtree_b");
        // These are written before the stageTable loop because its pkgPrepare, pkgInject and
        // frameLaunch rows read these keys back from the map.
        timings.put("pkgPrepare_b", pkgPrepareBeginTs);
        timings.put("pkgPrepare_e", pkgPrepareEndTs);
        timings.put("pkgInject_b", pkgInjectBeginTs);
        timings.put("pkgInject_e", pkgInjectEndTs);
        timings.put("frameLaunch_b", frameLaunchBeginTs);
        timings.put("frameLaunch_e", frameLaunchEndTs);
        timings.put("bizLaunch_b", bizLaunchBeginTs);
        timings.put("bizLaunch_e", bizLaunchEndTs);
        // Both the caller's flag and the config switch must be on for phase and per-stage
        // durations to be computed.
        if (calculatePhases && MSCHornRollbackConfig.isPhasedDurationCalculateEnabled()) {
            Long appLaunchB = getLongOrNull(timings, "app_launch_b");
            Long pageLaunchB = getLongOrNull(timings, "page_launch_b");
            Long afterExecOnPageStart = getLongOrNull(timings, "after_exec_on_page_start");
            Long pageSubtreeB = getLongOrNull(timings, "page_subtree_b");
            boolean hasAbnormal = false;
            Long realBizLaunchBeginTs = null;
            // Picks the smaller non-null of the two launch-begin values; unlike earliestTimestamp,
            // zero or negative values are not filtered out.
            for (Long ts : new Long[]{appLaunchB, pageLaunchB}) {
                if (ts != null && (realBizLaunchBeginTs == null || ts < realBizLaunchBeginTs)) {
                    realBizLaunchBeginTs = ts;
                }
            }
            // With neither launch-begin event present, biz launch is pinned to just after the
            // origin (startTime + 1 in absolute mode, 1 in relative mode), and the result is
            // marked as calibrated.
            if (realBizLaunchBeginTs == null) {
                bizLaunchBeginTs = isAppFirstLaunch ? startTime + 1 : 1;
                hasAbnormal = true;
                MSCLogger.logDebug();
            }
            Long realBizLaunchEndTs = null;
            // realBizLaunchEndTs is the larger of onPageStart completion and the real begin; it is
            // only tested for null, which happens only when both inputs are null.
            for (Long ts : new Long[]{afterExecOnPageStart, realBizLaunchBeginTs}) {
                if (ts != null && (realBizLaunchEndTs == null || ts > realBizLaunchEndTs)) {
                    realBizLaunchEndTs = ts;
                }
            }
            if (realBizLaunchEndTs == null) {
                frameLaunchEndTs = isAppFirstLaunch ? startTime + 1 : 1;
                hasAbnormal = true;
                MSCLogger.logDebug();
            }
            // Without page_subtree_b, biz launch is forced to last exactly 1 by placing its end
            // one tick after its begin.
            if (pageSubtreeB == null) {
                hasAbnormal = true;
                bizLaunchEndTs = bizLaunchBeginTs + 1;
                MSCLogger.logDebug();
            }
            // Container launch starts at startTime in absolute mode and at 0 in relative mode. In
            // relative mode the page-render end is endTime - startTime, which treats timestamps as
            // offsets from start. Absolute example: start 1000, frame end 1300, biz 1300 to 1450,
            // end 1900 gives 300, 150 and 450.
            long realContainerLaunchDuration = durationBetween(isAppFirstLaunch ? startTime : 0, frameLaunchEndTs);
            long realBizLaunchDuration = durationBetween(bizLaunchBeginTs, bizLaunchEndTs);
            long realPageRenderDuration = durationBetween(bizLaunchEndTs, isAppFirstLaunch ? endTime : endTime - startTime);
            //存在模板加载开始时间，且ffp_loaded_stable_gap与renderingCacheStatus均为0时，
            //以模板加载开始作为阶段分界线
            Long renderTemplateLoadBegin = getLongOrNull(timings, "renderTemplateLoadBegin");
            int ffpLoadedStableGap = getIntOrDefault(attributes, "ffp_loaded_stable_gap", 0);
            // The default of -1 means a missing renderingCacheStatus never matches the == 0 test
            // below, while a missing ffp_loaded_stable_gap defaults to 0 and does match.
            int renderingCacheStatus = getIntOrDefault(attributes, "renderingCacheStatus", -1);
            // In this case the split point moves to the template-load begin. Container launch and
            // page render then meet there, and biz launch is set to a token 1.
            if (renderTemplateLoadBegin != null && ffpLoadedStableGap == 0 && renderingCacheStatus == 0) {
                realContainerLaunchDuration = durationBetween(isAppFirstLaunch ? startTime : 0L, renderTemplateLoadBegin);
                realPageRenderDuration = durationBetween(renderTemplateLoadBegin, isAppFirstLaunch ? endTime : endTime - startTime);
                realBizLaunchDuration = 1;
            }
            timings.put("mscStageContainerLaunch", realContainerLaunchDuration);
            timings.put("mscStageBizLaunch", realBizLaunchDuration);
            timings.put("mscStagePageRender", realPageRenderDuration);
            // Each row takes the earliest value of one begin key and one end key. When both keys
            // are missing, both ends fall back to the same value and the result is 0. Example:
            // startPage_b 5000 and send_app_route 5120 give mscStageAddPage 120.
            for (String[] stageTemplate :
                    stageTable) {
                String eventStartName = stageTemplate[0];
                String eventEndName = stageTemplate[1];
                String durationKey = stageTemplate[2];
                long stageStartTs = earliestTimestamp(timings, startTime, isAppFirstLaunch, eventStartName);
                long stageEndTs = earliestTimestamp(timings, startTime, isAppFirstLaunch, eventEndName);
                timings.put(durationKey, durationBetween(stageStartTs, stageEndTs));
            }
            // True when any of the three fallbacks above replaced a missing timestamp.
            timings.put("isPhaseTimeCalibrate", hasAbnormal);
            MSCLogger.logDebug();
        }
    }

    /**
     * Any Number is truncated through intValue, so 1.9 becomes 1. A String is parsed, so "12"
     * becomes 12 and "1.5" gives the default. A null map, a missing key or any other type also
     * gives defaultValue.
     */
    public static int getIntOrDefault(Map<String, Object> attributes, String key, int defaultValue) {
        if (attributes == null) {
            return defaultValue;
        }

        Object val = attributes.get(key);
        if (val instanceof Number) {
            return ((Number) val).intValue();
        } else if (val instanceof String) {
            try {
                return Integer.parseInt((String) val);
            } catch (Exception e) {
                return defaultValue;
            }
        } else {
            return defaultValue;
        }
    }

    /**
     * Returns null for an empty key or for a value that is not a Long, such as an Integer. Zero
     * and negative Longs are returned as they are. The timings map must be non-null.
     */
    @Nullable
    public static Long getLongOrNull(Map<String, Object> timings, String timeKey) {
        if (TextUtils.isEmpty(timeKey) || !(timings.get(timeKey) instanceof Long)) {
            return null;
        }
        Long time = (Long) timings.get(timeKey);
        return time;
    }


    /**
     * Returns the largest positive Long among the keys. Example: {a: 0, b: 120, c: 90} gives 120.
     * When no key qualifies, or none is given, it returns endTime in absolute mode and 0
     * otherwise; fillStageTimings passes startTime as that fallback.
     */
    public static long latestTimestamp(Map<String, Object> launchTimings, long endTime, boolean absolute, String... keys) {
        if (keys.length == 0) {
            return absolute ? endTime : 0;
        }
        long maxVal = Long.MIN_VALUE;
        boolean found = false;
        for (String key :
                keys) {
            if (launchTimings.get(key) instanceof Long) {
                Long val = (Long) launchTimings.get(key);
                if (val > 0) {
                    maxVal = Math.max(maxVal, val);
                    found = true;
                }
            }
        }
        if (!found) {
            return absolute ? endTime : 0;
        }
        return maxVal;
    }

    /**
     * Mirror of latestTimestamp that keeps the smallest positive Long. Example: {a: 0, b: 120, c:
     * 90} gives 90, with the same fallback when nothing qualifies.
     */
    public static long earliestTimestamp(Map<String, Object> launchTimings, long endTime, boolean absolute, String... keys) {
        if (keys.length == 0) {
            return absolute ? endTime : 0;
        }
        long minVal = Long.MAX_VALUE;
        boolean found = false;
        for (String key :
                keys) {
            if (launchTimings.get(key) instanceof Long) {
                Long val = (Long) launchTimings.get(key);
                if (val > 0) {
                    minVal = Math.min(minVal, val);
                    found = true;
                }
            }
        }
        if (!found) {
            return absolute ? endTime : 0;
        }
        return minVal;
    }

    /**
     * Clamps reversed or equal pairs to 0: (480, 500) gives 20, while (500, 480) and (500, 500)
     * give 0.
     */
    public static long durationBetween(long startTs, long endTs) {
        return startTs >= endTs ? 0 : endTs - startTs;
    }

}

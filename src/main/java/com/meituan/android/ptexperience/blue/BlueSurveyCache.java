/*
 * Keeps the latest on-device survey result for each logged-in user id, both in memory and in a CIP
 * storage area, and serves it to callers. fetchInBackground queues a BlueInitTask, which leads
 * through AIData's init callback to SurveyFetcher. SurveyFetcher's result lands in
 * SurveyResultCallback, which writes it to both the map and disk. The volatile isLoadingFromBlue
 * flag is raised when that callback is built and lowered on success or failure, and
 * getRealtimeSurveyInfo returns null while it is raised. scheduleSurveyUpdate separately queues a
 * DispatchRunnable after a 500 ms delay.
 */
package com.meituan.android.ptexperience.blue;

import android.content.Context;
import android.text.TextUtils;

import com.meituan.android.cipstorage.CIPStorageCenter;
import com.meituan.android.common.horn2.DispatchRunnable;
import com.meituan.android.common.horn2.storage.DeskDataUtils;
import com.meituan.android.ptexperience.utils.ParamMap;
import com.meituan.miscmonitor.MiscMonitor;
import com.sankuai.android.jarvis.Jarvis;
import com.sankuai.meituan.skyeye.library.core.SkyeyeMonitorFacade;

import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

public final class BlueSurveyCache {
    /**
     * Keyed by the user id as a string, with the survey JSON string as the value. It is filled
     * lazily from disk in getRealtimeSurveyInfo and directly by SurveyResultCallback.
     */
    public static final ConcurrentHashMap SURVEY_CACHE = new ConcurrentHashMap();
    public static final ScheduledExecutorService SCHEDULER = Jarvis.newScheduledThreadPool("cem-survey", 1);
    public static final ExecutorService TASK_EXECUTOR = Jarvis.newSingleThreadExecutor("ptcem-survey-blue");
    public static volatile boolean isLoadingFromBlue = false;

    /**
     * Returns null when the user is logged out or while a fetch is in flight. Otherwise it returns
     * the cached JSON string, or an empty string when nothing is stored for this user. So null
     * means "not available now" and empty means "nothing stored".
     */
    public static String getRealtimeSurveyInfo(Context context, String entranceSource, String cid) {
        if (!DeskDataUtils.getUserCenter().isLogin()) {
            return null;
        }
        if (isLoadingFromBlue) {
            //CEM正在更新频控数据时，业务方进行调用
            ParamMap pendingMap = new ParamMap();
            pendingMap.put("entranceSource", entranceSource);
            pendingMap.put("", cid);
            SkyeyeMonitorFacade.report(
                    "",
                    "entrance_custom_survey_info",
                    "failure_custom_survey_info_pending",
                    "CEM正在更新频控数据期间业务方进行调用",
                    pendingMap
            );
            MiscMonitor.log("getRealtimeSurveyInfo isLoadingFromBlue");
            return null;
        }

        String uid = String.valueOf(DeskDataUtils.getUserCenter().getUserId());
        String jsonString = (String) SURVEY_CACHE.get(uid);
        // On a memory miss, every entry of the disk store is merged into the map, not just this
        // user's entries, and then the lookup is repeated.
        if (TextUtils.isEmpty(jsonString)) {
            //内存中没有数据，加载磁盘
            if (context != null) {
                try {
                    SURVEY_CACHE.putAll(CIPStorageCenter.instance(context, "cem_realtime_survey").getAll());
                } catch (Throwable e) {
                    // A storage failure is only logged, and the repeated lookup then runs against
                    // the unchanged map.
                    MiscMonitor.log("loadDiskRealtimeSurveyInfo 异常 " + e);
                }
            }
            jsonString = (String) SURVEY_CACHE.get(uid);
        }
        SkyeyeMonitorFacade.track(
                "",
                "entrance_custom_survey_info",
                "success",
                null
        );
        MiscMonitor.log(jsonString + "");
        // A uid with no entry on disk either comes back here as null and is turned into an empty
        // string.
        return jsonString != null ? jsonString : "";
    }

    public static void fetchInBackground(Context context, String entranceSource, String cid) {
        TASK_EXECUTOR.execute(new BlueInitTask(entranceSource, cid, context));
    }

    public static void scheduleSurveyUpdate(Context context, String entranceSource, String entryCid) {
        // Runs the DispatchRunnable on SCHEDULER 500 ms from now instead of on the caller's
        // thread.
        SCHEDULER.schedule(new DispatchRunnable(context, entranceSource, entryCid, 1), 500L, TimeUnit.MILLISECONDS);
    }

    public static final class SurveyResultCallback implements SurveyFetcher.FetchCallback {
        public final Context context;

        public SurveyResultCallback(Context context) {
            this.context = context;
            // The flag is raised in the constructor, so it is already set when BlueInitListener
            // builds the callback, before the fetch begins. getRealtimeSurveyInfo returns null
            // from then until onSurveyResult or onSurveyFailed clears it.
            isLoadingFromBlue = true;
        }

        public final void onSurveyResult(String result) {
            // The uid is read when the result arrives, not when it was requested. If the user
            // logged out in between, the result is dropped, but the flag is still cleared below.
            if (context != null && DeskDataUtils.getUserCenter().isLogin()) {
                String uid = String.valueOf(DeskDataUtils.getUserCenter().getUserId());
                SURVEY_CACHE.put(uid, result);
                CIPStorageCenter.instance(context, "cem_realtime_survey").setString(uid, result);
            }
            // Cleared whether or not the result was stored, so a null context or a logged-out user
            // cannot keep getRealtimeSurveyInfo returning null.
            isLoadingFromBlue = false;
            MiscMonitor.log("获取端智能数据成功 " + result);
        }

        public final void onSurveyFailed() {
            isLoadingFromBlue = false;
        }
    }
}

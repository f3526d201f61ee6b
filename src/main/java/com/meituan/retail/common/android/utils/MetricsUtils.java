/*
 * Gathers crash and runtime diagnostics into one JSON string. buildMetricsJson copies the crash
 * lists through getEventMap and adds thread, page stacks, push token, process name, memory figures
 * and durations rendered by formatDuration. It returns an empty string if any step throws. The
 * push token is cached in the static pushToken field, which setPushToken can fill beforehand and
 * buildMetricsJson fills on first use when empty. getEnvName and getAppKey choose their strings by
 * whether AppConfig reports a debug build.
 */
package com.meituan.retail.common.android.utils;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.dianping.base.push.pushservice.PushEntry;
import com.google.gson.Gson;
import com.meituan.metrics.util.TimeUtil;
import com.meituan.msc.modules.page.render.PageRenderUtils;
import com.meituan.retail.client.android.CrashRecorder;
import com.meituan.retail.app.android.init.AppConfig;
import com.meituan.retail.app.android.launchtask.main.io.metrics.PageTracker;
import com.meituan.retail.android.utils.hook.BroadcastLog;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.jetbrains.annotations.NotNull;
import org.json.JSONObject;

public final class MetricsUtils {
    public static ChangeQuickRedirect changeQuickRedirect;
    public static String pushToken;

    /**
     * Splits milliseconds into h, m, s and ms and writes only units of at least one: 3723004 gives
     * 1h2m3s4ms, 3600500 gives 1h500ms, and 0 or any negative value gives an empty string.
     */
    public static String formatDuration(long duration) {
        if (PatchProxy.isSupport(new Object[]{new Long(duration)}, (Object) null, changeQuickRedirect, 5402)) {
            return (String) PatchProxy.accessDispatch(new Object[]{new Long(duration)}, (Object) null, changeQuickRedirect, 5402);
        }
        // Each step subtracts the whole units already taken, so later fields see only the
        // remainder.
        double hours = duration / 1000.0d / 60.0d / 60.0d;
        long pureHours = (long) hours;
        long bareMilliseconds = duration - pureHours * 1000 * 60 * 60;
        double minutes = bareMilliseconds / 1000.0d / 60.0d;
        long pureMinutes = (long) minutes;
        long bareMilliseconds2 = bareMilliseconds - pureMinutes * 1000 * 60;
        double seconds = ((double) bareMilliseconds2) / 1000.0d;
        long pureSeconds = (long) seconds;
        long pureMilliseconds = bareMilliseconds2 - (pureSeconds * 1000);
        StringBuilder sb = new StringBuilder();
        if (hours >= 1.0d) {
            sb.append(pureHours);
            sb.append('h');
        }
        if (minutes >= 1.0d) {
            sb.append(pureMinutes);
            sb.append('m');
        }
        if (seconds >= 1.0d) {
            sb.append(pureSeconds);
            sb.append('s');
        }
        if (pureMilliseconds > 0) {
            sb.append(pureMilliseconds);
            sb.append("ms");
        }
        return sb.toString();
    }

    public static Map<String, List<CrashRecorder.CrashEntry>> getEventMap() {
        if (PatchProxy.isSupport(new Object[0], (Object) null, changeQuickRedirect, 2788252)) {
            return (Map) PatchProxy.accessDispatch(new Object[0], (Object) null, changeQuickRedirect, 2788252);
        }
        HashMap eventMap = new HashMap();
        // The copy runs while holding the CrashRecorder.class monitor. Each non-null list is
        // shallow-copied into a new ArrayList and keys with null lists are dropped, so callers
        // iterate the result without the lock.
        synchronized (CrashRecorder.class) {
            for (Map.Entry<String, List<CrashRecorder.CrashEntry>> entry : CrashRecorder.getCrashInfos().entrySet()) {
                List<CrashRecorder.CrashEntry> list = entry.getValue();
                if (list != null) {
                    eventMap.put(entry.getKey(), new ArrayList(list));
                }
            }
        }
        return eventMap;
    }

    @NonNull
    public static String buildMetricsJson() {
        String mainTrace;
        if (PatchProxy.isSupport(new Object[0], (Object) null, changeQuickRedirect, 16772965)) {
            return (String) PatchProxy.accessDispatch(new Object[0], (Object) null, changeQuickRedirect, 16772965);
        }
        try {
            JSONObject json = new JSONObject();
            Map<String, List<CrashRecorder.CrashEntry>> eventMap = getEventMap();
            Gson gson = new Gson();
            for (Map.Entry<String, List<CrashRecorder.CrashEntry>> entry : eventMap.entrySet()) {
                // Each crash list is stored under its key as a Gson-produced JSON string, not as a
                // nested JSON array.
                json.put(entry.getKey(), gson.toJson(entry.getValue()));
            }
            json.put("build_type", "release");
            // This is the calling thread; main_stacktrace is added only when that thread is named
            // main, and it holds that thread's own stack.
            Thread mainThread = Thread.currentThread();
            json.put("current_thread", mainThread.getName());
            if (TextUtils.equals(mainThread.getName(), "main")) {
                if (!PatchProxy.isSupport(new Object[]{mainThread}, (Object) null, changeQuickRedirect, 7423158)) {
                    StringBuilder sb = new StringBuilder();
                    for (StackTraceElement stackTraceElement : mainThread.getStackTrace()) {
                        sb.append(stackTraceElement);
                        sb.append('\n');
                    }
                    mainTrace = sb.toString();
                } else {
                    mainTrace = (String) PatchProxy.accessDispatch(new Object[]{mainThread}, (Object) null, changeQuickRedirect, 7423158);
                }
                json.put("main_stacktrace", mainTrace);
            }
            json.put("trace", PageTracker.getPageStack());
            json.put("page_stack", PageTracker.getActivityStack());
            Context context = PageRenderUtils.getAppContext();
            // Fetched from PushEntry only while empty, then kept in the static field for later
            // calls.
            if (TextUtils.isEmpty(pushToken)) {
                pushToken = PushEntry.getPushToken(context);
            }
            json.put("push_token", pushToken);
            json.put("process", getProcessName(context));
            json.put("business_version", "7.33.1-maicai");
            json.put("build_number", 8161);
            // Uptime is elapsed-clock time since process start, e.g. 90500 ms renders as
            // 1m30s500ms.
            long uptime = TimeUtil.elapsedTimeMillis() - TimeUtil.processStartElapsedTimeMillis();
            json.put("uptime", formatDuration(uptime));
            Runtime runtime = Runtime.getRuntime();
            json.put("maxMemory", runtime.maxMemory());
            json.put("totalMemory", runtime.totalMemory());
            json.put("freeMemory", runtime.freeMemory());
            json.put("processStartTime", formatDuration(PageTracker.getTimeSinceAppStart()));
            json.put("foregroundStartTime", formatDuration(PageTracker.getTimeSinceResume()));
            json.put("broadcastActions", BroadcastLog.getBroadcastLog());
            return json.toString();
        } catch (Throwable throwable) {
            Logger2.logErrorWithCause("metrics", "crash option", throwable);
            return "";
        }
    }

    public static String getProcessName(Context context) {
        if (PatchProxy.isSupport(new Object[]{context}, (Object) null, changeQuickRedirect, 9182470)) {
            return (String) PatchProxy.accessDispatch(new Object[]{context}, (Object) null, changeQuickRedirect, 9182470);
        }
        // API 28 and later read the name straight from Application; older releases try the proc
        // cmdline file, then the running-process list.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            return Application.getProcessName();
        }
        int pid = android.os.Process.myPid();
        File file = new File("/proc/" + pid + "/cmdline");
        // Only the first line is read and trimmed; trim also drops trailing NUL bytes from cmdline
        // because it strips every character up to U+0020. An empty line or a read error falls
        // through to the fallback.
        try (BufferedReader br = new BufferedReader(new FileReader(file))) {
            String readLine = br.readLine();
            if (!TextUtils.isEmpty(readLine)) {
                return readLine.trim();
            }
        } catch (Throwable throwable) {
            Logger2.logErrorWithCause("metrics", "getProcessName crash ignored", throwable);
        }
        // 读取 cmdline 失败时，从正在运行的进程列表中查找
        if (context == null) {
            return null;
        }
        // "activity" is the value of Context.ACTIVITY_SERVICE. The method returns null when the
        // context, the service or the process list is null, or when no entry has this pid.
        ActivityManager am = (ActivityManager) context.getSystemService("activity");
        if (am == null) {
            return null;
        }
        List<ActivityManager.RunningAppProcessInfo> runningProcesses = am.getRunningAppProcesses();
        if (runningProcesses == null) {
            return null;
        }
        for (ActivityManager.RunningAppProcessInfo processInfo : runningProcesses) {
            if (processInfo.pid == pid) {
                return processInfo.processName;
            }
        }
        return null;
    }

    /**
     * Overwrites any cached token; a null or empty value makes the next buildMetricsJson fetch
     * from PushEntry again.
     */
    public static void setPushToken(String token) {
        pushToken = token;
    }

    @NotNull
    public static String getEnvName() {
        if (PatchProxy.isSupport(new Object[0], (Object) null, changeQuickRedirect, 8498347)) {
            return (String) PatchProxy.accessDispatch(new Object[0], (Object) null, changeQuickRedirect, 8498347);
        }
        if (AppConfig.isDebugBuild()) {
            return "retail_v_dev";
        }
        return "retail_v";
    }

    @NotNull
    public static String getAppKey() {
        if (PatchProxy.isSupport(new Object[0], (Object) null, changeQuickRedirect, 12815871)) {
            return (String) PatchProxy.accessDispatch(new Object[0], (Object) null, changeQuickRedirect, 12815871);
        }
        // The same debug check as getEnvName decides which key is returned.
        if (AppConfig.isDebugBuild()) {
            return "YOUR_DEBUG_APP_KEY";
        }
        return "YOUR_RELEASE_APP_KEY";
    }
}

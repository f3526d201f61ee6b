/*
 * Tracks how the previous main-process run ended and reports it once per launch. checkExitOnStart
 * loads the last run's saved pid, page, date, exit details and CPU time from key-value storage
 * into fields, then overwrites storage with this run's values. On API 30 and above it also queries
 * the system's historical exit records and reports the first one for this process name, either at
 * once or after a delay; for ANRs and native crashes it hands the trace to a background
 * write-and-upload task. Foreground and background callbacks, saveLastPage and recordExit keep
 * storage current for the next launch. Finish listeners wait for markFinishReady, after which
 * buildMetricsInfo can return the loaded record.
 */
package com.meituan.metrics.exitinfo;

import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.app.ApplicationExitInfo;
import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;

import com.meituan.android.cipstorage.CIPStorageCenter;
import com.meituan.android.common.metricx.InfoProviderHolder;
import com.meituan.android.common.metricx.helpers.PageTraceHelper;
import com.meituan.android.common.metricx.helpers.context.AppContextHolder;
import com.meituan.android.common.metricx.task.ThreadManager;
import com.meituan.android.common.metricx.utils.Logger2;
import com.meituan.crashreporter.CrashReporter;
import com.meituan.crashreporter.ReporterConfig;
import com.meituan.crashreporter.ReportManager2;
import com.meituan.metrics.Metrics;
import com.meituan.metrics.MetricsRuntime;
import com.meituan.metrics.cache.CacheManager;
import com.meituan.metrics.config.MetricsTaskBase;
import com.meituan.metrics.laggy.anr.AnrFallbackReporter;
import com.meituan.metrics.laggy.anr.MetricsHelper;
import com.meituan.metrics.model.ExitInfoEvent;
import com.meituan.metrics.util.PageTagUtils;
import com.meituan.metrics.util.TimeUtil;
import com.meituan.shadowsong.mss.MssUploadManager;
import com.meituan.shadowsong.mss.UploadCallback;
import com.sankuai.android.jarvis.Jarvis;
import com.sankuai.common.utils.FileUtils;
import com.sankuai.common.utils.IoUtils;
import com.sankuai.common.utils.ProcessUtils;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.HashMap;
import java.util.List;
import java.util.Objects;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * 从 API30 开始, 在应用被拉起后, 可以通过
 * ActivityManager.getHistoricalProcessExitReasons(String packageName, int pid, int maxNum)
 * 方法获取进程退出的记录
 */
public final class ExitInfoManager implements PageTraceHelper.BackgroundListener, PageTraceHelper.ForegroundListener {
    /**
     * Lazily created singleton; volatile so the double-checked locking in getInstance publishes a
     * fully constructed object.
     */
    public static volatile ExitInfoManager instance;

    /**
     * Pid of the previous main-process run, read from storage in checkExitOnStart; -1 until then
     * or when none was stored.
     */
    public int lastPid = -1;
    /**
     * Cached previous app state of the form "<pid>_0" (background) or "<pid>_1" (foreground),
     * loaded once by isLastStateBackground.
     */
    public String lastState;
    public String sid = "";
    public String lastPage = "";
    /**
     * Date of the previous launch as saved by TimeUtil.currentDate in checkExitOnStart.
     */
    public String occurDate = "";
    public int pid = -1;
    /**
     * Previous run's exit type: from storage when recordExit saved one, otherwise copied from the
     * system record on API 30 and above; empty means not yet known, and that also gates the
     * one-time load in checkExitOnStart.
     */
    public volatile String exitType = "";
    public long exitTime = -1;
    public String guid = "";
    public String desc = "";
    /**
     * Foreground state stored at the previous launch by PageTagUtils.getForegroundState; -1 when
     * nothing was stored.
     */
    public int pullAlive = -1;

    /**
     * Set only by checkExitOnStart in the main process; recordExit, saveExitInfo, saveLastPage,
     * addFinishListener and buildMetricsInfo do nothing while it is false.
     */
    public boolean mainProcess;
    /**
     * Flipped once by markFinishReady after the previous exit has been resolved; read and written
     * under this object's lock.
     */
    public boolean finishReady;

    /**
     * Callbacks registered before finishReady, drained on a background executor by
     * FinishCallbackTask; copy-on-write so iteration sees a stable snapshot while adds continue.
     */
    public final CopyOnWriteArrayList<Metrics.FinishCallback> finishCallbacks = new CopyOnWriteArrayList<>();

    public CIPStorageCenter storage;

    // 本地保存进程信息
    public String lastPageTrack = "";
    public String lastResumeActivity = "";
    /**
     * Makes loadLastInfo read storage at most once per process, even with concurrent callers.
     */
    public AtomicBoolean loaded = new AtomicBoolean(false);
    // 本次启动时, 上次进程的 CPU 耗时
    public long lastCpuTimeMillis = -1;

    /**
     * Captures this process's pid, later stored as the last pid and inside the
     * foreground/background state strings.
     */
    public ExitInfoManager() {
        pid = android.os.Process.myPid();
    }

    @Nullable
    public final Metrics.ExitRecord buildMetricsInfo(int pid, boolean backgroundExit) {
        // Returns null outside the main process or before the previous exit is resolved, so
        // callers should wait for a finish callback first.
        if (!mainProcess || !finishReady) {
            return null;
        }
        // With backgroundExit set, a record is produced only when the previous state is known to
        // be foreground; a background state gives null.
        if (backgroundExit) {
            Boolean background = ExitInfoManager.getInstance().isLastStateBackground();
            if (background == null || background) {
                return null;
            }
        }
        // 强制要求 lastPid 等于本次启动后获取到的 lastPid
        if (pid > 0 && lastPid != pid) {
            return null;
        }
        if (!TextUtils.isEmpty("") && !TextUtils.equals("", this.sid)) {
            return null;
        }
        // Fields come from checkExitOnStart: persisted values from recordExit, or the system
        // record copied by saveExitInfo with persist false.
        Metrics.ExitRecord metricsInfo = new Metrics.ExitRecord();
        metricsInfo.type = exitType;
        metricsInfo.name = lastPage;
        metricsInfo.version = guid;
        metricsInfo.timestamp = exitTime;
        metricsInfo.detail = desc;

        return metricsInfo;
    }

    /**
     * Reads the stored CPU time only while the field is still -1, then resets storage to -1 so the
     * same stored value is not read again.
     */
    public final synchronized void restoreCpuTime() {
        if (lastCpuTimeMillis == -1) {
            lastCpuTimeMillis = getStorage().getLong(KeyName.KEY_LAST_CPU_TIME, -1);
            getStorage().setLong(KeyName.KEY_LAST_CPU_TIME, -1);
        }
    }

    public final synchronized String getDyeingIds() {
        return getStorage().getString(KeyName.KEY_DYEING_IDS, "");
    }


    public final void loadLastInfo() {
        if (loaded.compareAndSet(false, true)) {
            CIPStorageCenter storage = CIPStorageCenter.instance(AppContextHolder.INSTANCE.getContext(), KeyName.NAME_LAST_INFO_FILE, 2);
            lastPageTrack = storage.getString(KeyName.KEY_LAST_PAGE_TRACK, "nil");
            lastResumeActivity = storage.getString(KeyName.KEY_LAST_RESUME_ACTIVITY, "nil");
        }
    }

    /**
     * 存储最近的页面和 Activity
     */
    public final void saveLastPageAndActivity(String page, String activity) {
        Context context = AppContextHolder.INSTANCE.getContext();
        if (!ProcessUtils.isMainProcess(context)) {
            return;
        }
        // Load first so the fields keep the previous run's values before this run overwrites
        // storage below.
        loadLastInfo();

        // Suffix ties the page to this process, e.g. page "Home" in pid 1234 is stored as
        // "Home_pid[1234]".
        String well = "_pid[" + android.os.Process.myPid() + "]";
        CIPStorageCenter storage = CIPStorageCenter.instance(context, KeyName.NAME_LAST_INFO_FILE, 2);
        storage.setString(KeyName.KEY_LAST_PAGE_TRACK, page + well);
        storage.setString(KeyName.KEY_LAST_RESUME_ACTIVITY, activity);
    }

    public final String getDisplayActivity() {
        // Throws NullPointerException when the metrics config is not yet set.
        Objects.requireNonNull(Metrics.getInstance().getConfig());
        return getLastResumeActivity();
    }

    public final String getLastPageTrack() {
        loadLastInfo();
        return lastPageTrack;
    }

    public final String getLastResumeActivity() {
        loadLastInfo();
        return TextUtils.isEmpty(lastResumeActivity) ? "nil" : lastResumeActivity;
    }

    /**
     * 获取当前应用上次是否是后台退出的
     *
     * @return true if last state is back ground
     */
    public final synchronized Boolean isLastStateBackground() {
        // Read once and cached; later onForeground/onBackground writes in this process are not
        // re-read, so this reflects the previous run only if first called before them.
        if (lastState == null) {
            lastState = getStorage().getString(KeyName.KEY_APP_LAST_STATE, "");
        }
        // e.g. "1234_0" gives true, while "1234_1" or an empty value gives false.
        return lastState == null ? null : lastState.endsWith("_0");
    }

    public final synchronized CIPStorageCenter getStorage() {
        if (storage == null) {
            storage = CIPStorageCenter.instance(AppContextHolder.INSTANCE.getContext(), KeyName.NAME_LAST_INFO_FILE, 2);
        }
        return storage;
    }

    /**
     * 根据 ExitType 判断是否应该上报
     *
     * @param applicationExitInfo {android.app.ApplicationExitInfo}
     * @return 是否应该上报
     */
    @RequiresApi(api = Build.VERSION_CODES.R)
    public final boolean shouldReportExit(ApplicationExitInfo applicationExitInfo) {
        // Only the reasons listed here can return true; ANR, crash, native crash, exit-self,
        // permission change, user-requested, user-stopped and any other code fall to default and
        // return false.
        switch (applicationExitInfo.getReason()) {
            case ApplicationExitInfo.REASON_UNKNOWN:
                // Unknown exits are reported except when the brand matched here gives a
                // prelaunch-kill description.
                if (Build.BRAND.toUpperCase().contains("HUAWEI")
                        && applicationExitInfo.getDescription() != null
                        && applicationExitInfo.getDescription().contains("iAwareF[AdvancedKiller](prelaunched)")) {
                    return false;
                }
                return true;
            case ApplicationExitInfo.REASON_INITIALIZATION_FAILURE:
            case ApplicationExitInfo.REASON_EXCESSIVE_RESOURCE_USAGE:
            case ApplicationExitInfo.REASON_LOW_MEMORY:
            case ApplicationExitInfo.REASON_DEPENDENCY_DIED:
                return true;
            // Signal kills are reported except on the brand matched here.
            case ApplicationExitInfo.REASON_SIGNALED:
                return !Build.BRAND.toUpperCase().contains("HUAWEI");
            case ApplicationExitInfo.REASON_OTHER:
                // An empty description reports; installer-permission changes never do; two brands
                // filter out their own system kill messages; everything else reports.
                if (TextUtils.isEmpty(applicationExitInfo.getDescription())) {
                    return true;
                }
                if (applicationExitInfo.getDescription().contains("REQUEST_INSTALL_PACKAGES changed.")) {
                    return false;
                }

                String systemBrand = Build.BRAND.toUpperCase();
                if (systemBrand.contains("HUAWEI")) {
                    return !applicationExitInfo.getDescription().startsWith("empty for");
                }

                if (systemBrand.contains("OPPO")) {
                    // e.g. in process "com.app" the skipped description contains "stop com.app due
                    // to from pid".
                    return !applicationExitInfo.getDescription().contains(String.format("stop %s due to from pid", ProcessUtils.getCurrentProcessName(AppContextHolder.INSTANCE.getContext())));
                }
                // default true
                return true;
            default:
                break;
        }
        return false;
    }

    @RequiresApi(api = Build.VERSION_CODES.R)
    public final void reportExit(ApplicationExitInfo applicationExitInfo) {
        // No system record: cache a bare event carrying only launch_type, then run the fallback
        // ANR report.
        if (applicationExitInfo == null) {
            HashMap<String, String> labels = new HashMap<>();
            labels.put("launch_type", MetricsRuntime.getInstance().checkVersion(Metrics.getInstance().getContext()));
            CacheManager.getInstance().addCache(new ExitInfoEvent(null, null, labels));
            AnrFallbackReporter.getInstance().report();
            return;
        }
        String traceUrl = null;
        // Only ANR and native-crash exits get their trace uploaded; ANR records are also handed to
        // MetricsHelper.
        if (applicationExitInfo.getReason() == ApplicationExitInfo.REASON_ANR
                || applicationExitInfo.getReason() == ApplicationExitInfo.REASON_CRASH_NATIVE) {
            traceUrl = uploadExitTrace(applicationExitInfo);
            if (applicationExitInfo.getReason() == ApplicationExitInfo.REASON_ANR) {
                MetricsHelper.getInstance().saveAnrInfo(applicationExitInfo);
            }
        }

        HashMap<String, String> tags = new HashMap<>();
        tags.put("lastPid", String.valueOf(lastPid));
        // 上次最后进入的页面
        tags.put("lastPage", lastPage);
        tags.put("exitType", exitType);
        tags.put("occurDate", occurDate);
        Boolean background = isLastStateBackground();
        // Maps the previous state to "bg", "fg" or "unknown".
        tags.put("appState", background == null ? "unknown" : background ? "bg" : "fg");
        tags.put("pullAlive", String.valueOf(pullAlive));
        // Milliseconds to whole seconds, e.g. 12345 gives "12"; a non-positive or missing value
        // gives "-1".
        tags.put("lastCpuTimeS", String.valueOf(lastCpuTimeMillis > 0 ? lastCpuTimeMillis / 1000 : -1));
        tags.put("launch_type", MetricsRuntime.getInstance().checkVersion(Metrics.getInstance().getContext()));
        CacheManager.getInstance().addCache(new ExitInfoEvent(applicationExitInfo, traceUrl, tags));
        // The fallback ANR report runs at the end of both paths of reportExit.
        AnrFallbackReporter.getInstance().report();
    }

    @RequiresApi(api = Build.VERSION_CODES.R)
    public final String uploadExitTrace(ApplicationExitInfo systemExitInfo) {
        // Returns the remote URL at once; writing and uploading happen later on a background
        // executor, so a non-null result does not mean the file arrived.
        try {
            final InputStream inputStream = systemExitInfo.getTraceInputStream();
            if (inputStream == null) {
                return null;
            }

            String appKey;
            // App key is the first non-empty of: info provider app id, crash reporter config key,
            // metrics config key; otherwise empty.
            InfoProviderHolder.InfoProvider appInfoProvider = InfoProviderHolder.InstanceHolder.instance.getProvider();
            if (appInfoProvider != null && !TextUtils.isEmpty(appInfoProvider.getAppId())) {
                appKey = appInfoProvider.getAppId();
            } else {
                ReporterConfig crashConfig = CrashReporter.getInstance().config;
                if (crashConfig != null && !TextUtils.isEmpty(crashConfig.getAppKey())) {
                    appKey = crashConfig.getAppKey();
                } else {
                    MetricsTaskBase metricsConfig = Metrics.getInstance().config;
                    appKey = metricsConfig != null && !TextUtils.isEmpty(metricsConfig.getKey())
                            ? metricsConfig.getKey() : "";
                }
            }
            String traceName = "exitTrace_" + appKey + "_" + System.currentTimeMillis();

            // Native-crash traces keep no extension and others get ".txt", e.g. an ANR with key
            // "k" at time 1000 becomes "exitTrace_k_1000.txt".
            if (systemExitInfo.getReason() != ApplicationExitInfo.REASON_CRASH_NATIVE) {
                traceName = traceName + ".txt";
            }
            String traceUrl = "https://s3plus.example/v1/BUCKET_ID_PLACEHOLDER/simple-perf/" + traceName;

            Jarvis.obtainExecutor().execute(new TraceWriteTask(traceName, inputStream));

            return traceUrl;
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Persists an exit with the current time for the next launch; checkExitOnStart reads it back,
     * and its non-empty type keeps the system record from replacing it.
     */
    public final synchronized void recordExit(String type, String guid, String desc) {
        if (!mainProcess) {
            return;
        }
        saveExitInfo(type, guid, desc, System.currentTimeMillis(), true);
    }

    /**
     * With persist true the values go to storage for the next launch; with false they set this
     * run's fields, which buildMetricsInfo and reportExit read.
     */
    public final synchronized void saveExitInfo(String type, String guid, String desc, long time, boolean persist) {
        if (!mainProcess) {
            return;
        }
        if (persist) {
            getStorage().setString(KeyName.KEY_LAST_EXIT_TYPE, type);
            getStorage().setString(KeyName.KEY_LAST_GUID, guid);
            getStorage().setLong(KeyName.KEY_LAST_EXIT_TIME, time);
            getStorage().setString(KeyName.KEY_LAST_DESC, desc);
        } else {
            this.exitType = type;
            this.guid = guid;
            this.exitTime = time;
            this.desc = desc;
        }
    }

    /**
     * The flag is checked under the lock, so each callback is either queued before markFinishReady
     * flips it and later run by FinishCallbackTask, or invoked directly here on the caller's
     * thread; none is dropped.
     */
    public final void addFinishListener(Metrics.FinishCallback finishCallback) {
        if (!mainProcess) {
            return;
        }
        boolean ready;
        synchronized (this) {
            ready = finishReady;
            if (!ready) {
                finishCallbacks.add(finishCallback);
            }
        }
        if (ready) {
            finishCallback.onFinish();
        }
    }

    /**
     * Idempotent: only the first of the several calls in checkExitOnStart dispatches queued
     * callbacks, on a background executor outside the lock.
     */
    private void markFinishReady() {
        synchronized (this) {
            if (finishReady) {
                return;
            }
            finishReady = true;
        }
        Jarvis.obtainExecutor().execute(new FinishCallbackTask(this));
    }

    @Override
    public final void onForeground() {
        // e.g. pid 1234 stores "1234_1", which the next launch reads as a foreground state.
        getStorage().setString(KeyName.KEY_APP_LAST_STATE, pid + "_1");
    }

    @Override
    public final void onBackground() {
        // Stores "<pid>_0", which isLastStateBackground reads as background on the next launch.
        getStorage().setString(KeyName.KEY_APP_LAST_STATE, pid + "_0");
        // 保存当前 cpu 时间
        synchronized (this) {
            // Take the previous run's stored CPU time into the field before overwriting storage
            // with this process's elapsed CPU milliseconds.
            restoreCpuTime();
            long cpuTime = android.os.Process.getElapsedCpuTime();
            getStorage().setLong(KeyName.KEY_LAST_CPU_TIME, cpuTime);
            Logger2.debugFormat("ExitInfoManager", "cpuTimeMillis = ", cpuTime);
        }
    }

    /**
     * 保存当前页面
     */
    public final void saveLastPage(String page) {
        if (mainProcess && page != null) {
            getStorage().setString(KeyName.KEY_LAST_PAGE, page);
        }
    }

    /**
     * 仅在主进程读取上次的退出信息并记录本次启动的信息
     */
    @SuppressLint("WrongConstant")
    public final void checkExitOnStart(Context context) {
        // Non-main processes return before anything is loaded or reported.
        if (!ProcessUtils.isMainProcess(context)) {
            return;
        }
        mainProcess = true;
        synchronized (this) {
            // Runs while exitType is empty: loads every previous-run value into fields, then
            // overwrites storage with this run's pid and date and clears the rest, so the next
            // launch sees only this run's data.
            if (mainProcess && TextUtils.isEmpty(exitType)) {
                CIPStorageCenter storage = getStorage();
                lastPid = storage.getInteger(KeyName.KEY_LAST_PID, -1);
                lastPage = storage.getString(KeyName.KEY_LAST_PAGE, "");
                occurDate = storage.getString(KeyName.KEY_LAST_OCCUR_DATE, "");
                sid = storage.getString(KeyName.KEY_LAST_SID, "");
                exitType = storage.getString(KeyName.KEY_LAST_EXIT_TYPE, "");
                exitTime = storage.getLong(KeyName.KEY_LAST_EXIT_TIME, -1);
                guid = storage.getString(KeyName.KEY_LAST_GUID, "");
                desc = storage.getString(KeyName.KEY_LAST_DESC, "");
                pullAlive = storage.getInteger(KeyName.KEY_LAST_PULL_ALIVE, -1);
                restoreCpuTime();

                // 保存本次启动的 pid 和日期
                storage.setInteger(KeyName.KEY_LAST_PID, pid);
                storage.setString(KeyName.KEY_LAST_OCCUR_DATE, TimeUtil.currentDate());
                storage.setString(KeyName.KEY_LAST_PAGE, "");
                // Sid is cleared only when a Metrics helper is set; otherwise the stored sid
                // carries over to the next launch.
                if (Metrics.getHelper() != null) {
                    //重置sid
                    storage.setString(KeyName.KEY_LAST_SID, "");
                }
                storage.setString(KeyName.KEY_LAST_EXIT_TYPE, "");
                storage.setLong(KeyName.KEY_LAST_EXIT_TIME, -1);
                storage.setString(KeyName.KEY_LAST_GUID, "");
                storage.setString(KeyName.KEY_LAST_DESC, "");
                // Records how this launch started, read back next time as pullAlive.
                storage.setInteger(KeyName.KEY_LAST_PULL_ALIVE, PageTagUtils.getForegroundState(AppContextHolder.INSTANCE.getContext()));
            }
        }

        int handleApi30 = 0;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            try {
                // A missing config throws here; the catch below logs it and skips the system
                // query.
                Objects.requireNonNull(Metrics.getInstance().getConfig());

                CIPStorageCenter storage = CIPStorageCenter.instance(context, KeyName.NAME_API_30_FILE, 2);
                int lastPid = storage.getInteger(KeyName.KEY_API30_LAST_PID, 0);
                storage.setInteger(KeyName.KEY_API30_LAST_PID, android.os.Process.myPid());
                // Separate file holds the previous launch's pid; 0 means none was saved, so up to
                // 10 records for any pid are requested, otherwise just 1 for that pid.
                int number = lastPid == 0 ? 10 : 1;

                ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
                List<ApplicationExitInfo> historicalProcessExitReasons = manager.getHistoricalProcessExitReasons(context.getPackageName(), lastPid, number);
                // No system record: report a bare event, release finish listeners and return;
                // reportExit already ran the fallback report.
                if (historicalProcessExitReasons.isEmpty()) {
                    reportExit(null);
                    if (mainProcess) {
                        markFinishReady();
                    }
                    return;
                }
                String currentProcess = ProcessUtils.getCurrentProcessName(context);
                // 只处理第一条属于当前进程名的记录
                for (ApplicationExitInfo info : historicalProcessExitReasons) {
                    // Only records for this process name count; e.g. a record from a ":push"
                    // subprocess is skipped.
                    if (!TextUtils.equals(currentProcess, info.getProcessName())) {
                        continue;
                    }
                    // A persisted exit from recordExit takes priority; the system reason is copied
                    // into fields only when none was loaded, without touching storage.
                    if (mainProcess && TextUtils.isEmpty(exitType)) {
                        saveExitInfo(getReasonName(info.getReason()), "", info.getDescription(), info.getTimestamp(),false);
                    }
                    if (mainProcess) {
                        markFinishReady();
                    }
                    // 判断是否是后台退出的
                    boolean background = (lastPid + "_0").equals(lastState);
                    // Foreground exits not caused by the user are reported now, and also passed to
                    // the crash reporter when shouldReportExit allows; others are reported after 8
                    // seconds (8 * 1000 ms) by ExitInfoTask.
                    if (info.getImportance() == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND
                            && info.getReason() != ApplicationExitInfo.REASON_USER_STOPPED
                            && info.getReason() != ApplicationExitInfo.REASON_USER_REQUESTED) {
                        reportExit(info);
                        if (shouldReportExit(info)) {
                            ReportManager2.getInstance().reportExitInfo(info);
                        }
                    } else {
                        ThreadManager.getInstance().postDelayed(new ExitInfoTask(this, info), 8 * 1000);
                    }
                    // Marks a system record as handled so the fallback report below is skipped.
                    handleApi30 = 1;
                    break;
                }
            } catch (Throwable throwable) {
                Logger2.debugFormat("ExitInfoManager", "checkExitOnStart error = ", throwable);
            }
        }
        // Also reached when no record matched this process, the API level is below 30, or the
        // query threw.
        if (mainProcess) {
            markFinishReady();
        }
        // Without a handled system record, only the fallback ANR report runs.
        if (handleApi30 == 0) {
            AnrFallbackReporter.getInstance().report();
        }
    }

    @SuppressLint({"SwitchIntDef"})
    public final String getReasonName(int reason) {
        // Below API 30 every reason maps to "unknown"; unlisted codes also give "unknown".
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.R) {
            return "unknown";
        }
        switch (reason) {
            case ApplicationExitInfo.REASON_ANR:
                return "anr";
            case ApplicationExitInfo.REASON_CRASH:
                return "reason_crash";
            case ApplicationExitInfo.REASON_CRASH_NATIVE:
                return "crash_native";
            case ApplicationExitInfo.REASON_DEPENDENCY_DIED:
                return "dependency_died";
            case ApplicationExitInfo.REASON_EXCESSIVE_RESOURCE_USAGE:
                return "excessive_resource_usage";
            case ApplicationExitInfo.REASON_EXIT_SELF:
                return "exit_self";
            case ApplicationExitInfo.REASON_INITIALIZATION_FAILURE:
                return "initialization_failure";
            case ApplicationExitInfo.REASON_LOW_MEMORY:
                return "low_memory";
            case ApplicationExitInfo.REASON_OTHER:
                return "other";
            case ApplicationExitInfo.REASON_PERMISSION_CHANGE:
                return "permission_change";
            case ApplicationExitInfo.REASON_SIGNALED:
                return "signaled";
            case ApplicationExitInfo.REASON_USER_REQUESTED:
                return "user_requested";
            case ApplicationExitInfo.REASON_USER_STOPPED:
                return "user_stopped";
            default:
                return "unknown";
        }
    }

    /**
     * Copies one trace stream into a file under the metricx/exitTrace directory, then uploads it;
     * any error is swallowed and both buffered streams are closed in finally.
     */
    private static final class TraceWriteTask implements Runnable {
        private final String fileName;
        private final InputStream inputStream;

        TraceWriteTask(String fileName, InputStream inputStream) {
            this.fileName = fileName;
            this.inputStream = inputStream;
        }

        @Override
        public final void run() {
            BufferedInputStream bufferedInputStream = null;
            BufferedOutputStream bufferedOutputStream = null;
            try {
                File rootFile = CIPStorageCenter.requestFilePath(AppContextHolder.INSTANCE.getContext(), "metricx", "exitTrace");
                // Creates the directory on first use; opening the file would fail without it.
                if (!rootFile.exists()) {
                    rootFile.mkdirs();
                }
                File file = new File(rootFile, fileName);
                bufferedOutputStream = new BufferedOutputStream(new FileOutputStream(file));
                bufferedInputStream = new BufferedInputStream(inputStream);

                byte[] buffer;
                buffer = new byte[8192];
                int length;
                // Copies in 8 KB chunks until read returns -1 at end of stream.
                while ((length = bufferedInputStream.read(buffer)) > 0) {
                    bufferedOutputStream.write(buffer, 0, length);
                }
                bufferedOutputStream.flush();

                // Upload starts only after the whole trace is flushed to disk.
                MssUploadManager.getInstance().upload(file, new TraceUploadCallback(file));
            } catch (Throwable ignore) {
            } finally {
                IoUtils.closeQuietly(bufferedInputStream);
                IoUtils.closeQuietly(bufferedOutputStream);
            }
        }

        private static final class TraceUploadCallback implements UploadCallback {

            private final File file;

            TraceUploadCallback(File file) {
                this.file = file;
            }

            /**
             * Only a successful upload deletes the local file; onFailure leaves it on disk.
             */
            @Override
            public void onSuccess() {
                // 删除 trace 文件
                FileUtils.deleteFile(file.getAbsolutePath());
            }

            @Override
            public void onFailure() {
            }
        }
    }

    /**
     * Double-checked locking: the class lock is taken only while the instance is still null.
     */
    public static ExitInfoManager getInstance() {
        if (instance == null) {
            synchronized (ExitInfoManager.class) {
                if (instance == null) {
                    instance = new ExitInfoManager();
                }
            }
        }
        return instance;
    }

    /**
     * Storage file names and keys; NAME_LAST_INFO_FILE holds the per-run state, NAME_API_30_FILE
     * only the pid used for the system exit query.
     */
    private static final class KeyName {
        static final String NAME_LAST_INFO_FILE = "CIPS_LAST_INFO";
        static final String KEY_LAST_PID = "pid";
        static final String KEY_LAST_SID = "sid";
        static final String KEY_LAST_PAGE = "last_page";
        static final String KEY_LAST_OCCUR_DATE = "date";
        static final String KEY_LAST_EXIT_TYPE = "exitType";
        static final String KEY_LAST_EXIT_TIME = "exitTime";
        static final String KEY_LAST_GUID = "guid";
        static final String KEY_LAST_DESC = "desc";
        static final String KEY_LAST_PULL_ALIVE = "pullAlive";
        static final String KEY_LAST_CPU_TIME = "cpuTime";

        static final String KEY_DYEING_IDS = "dyeingIds";

        static final String KEY_APP_LAST_STATE = "last_state";

        private static final String KEY_LAST_PAGE_TRACK = "last_page_track";
        private static final String KEY_LAST_RESUME_ACTIVITY = "last_resume_activity";

        public static final String NAME_API_30_FILE = "metrics_exit_info";
        public static final String KEY_API30_LAST_PID = "KEY_PID";
    }
}

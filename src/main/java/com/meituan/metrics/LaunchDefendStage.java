/*
 * Guards app startup against repeated failed launches by keeping a small state machine in a
 * private SharedPreferences file that survives process death. At process start, loadLastExitInfo
 * reads what the previous process left behind, infers its exit reason and resets the keys for the
 * current run. updateExceptionCount then counts abnormal launches within a day, and the caller can
 * escalate to cleanCache (file cleaning plus a level-1 lock) or enterSafeMode (level-2 lock,
 * cleaning and an instrumentation hook). beginDefend/beginLaunch mark the run as in progress and
 * endDefend/endLaunch clear those marks, so a marker still set on the next start means that run
 * did not finish. Events go out through reportEvent, which builds a JSON payload on a worker
 * thread, caches selected types in a second preferences file and resends leftovers when a
 * launch-start event is sent.
 */
package com.meituan.metrics;

import android.app.ActivityManager;
import android.app.Application;
import android.app.ApplicationExitInfo;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Log;

import androidx.core.math.CommonUtils;

import com.meituan.retail.common.android.utils.MallMetricsDefender;
import com.sankuai.meituan.arbiter.hook.ArbiterHook;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Integer flags in prefs mostly follow one convention: 1 means on or active, 2 means off or
 * finished, and 0, the default passed to getInt, means never written. Readers therefore test for
 * == 1 or == 2 rather than for nonzero.
 */
public final class LaunchDefendStage implements IStage {

    /**
     * Directory under the app's files dir that holds per-launch marker files. doClean whitelists
     * both its name and its absolute path.
     */
    public final File defenderDir;
    /**
     * Guards the lazy creation of nonCorePrefs in getNonCorePrefs.
     */
    public final Object prefsLock = new Object();
    public Context context;
    public LaunchContext config;
    public SharedPreferences prefs;
    /**
     * Second preferences file for cached report payloads and per-page exit records. It is volatile
     * so the double-checked init in getNonCorePrefs publishes it to the worker threads that read
     * it.
     */
    public volatile SharedPreferences nonCorePrefs;
    /**
     * debugEnabled is filled in lazily by the first log call, and debugChecked marks that this has
     * happened. Code that tests debugEnabled before any log call therefore sees false.
     */
    public boolean debugEnabled, debugChecked;
    /**
     * Loaded from support_static_home_page in loadLastExitInfo. applyLock does nothing while it is
     * false.
     */
    public boolean staticHomePageSupported = false;
    public boolean patchApplied = false;
    /**
     * One-shot guards so that endLaunch and beginLaunch act at most once per process. They are
     * volatile so a write made on one thread is seen by the others.
     */
    public volatile boolean launchEnded;
    public volatile boolean launchBegun;
    /**
     * Set at the end of enterSafeMode. endLaunch reads it so that a lock released by a patch is
     * not marked as fixed by a labeled patch when safe mode was used.
     */
    public volatile boolean safeModeEntered = false;
    /**
     * In-memory copy of the last accepted safe-mode config. handleConfig fills it, or
     * getSafeModeConfig loads it lazily from prefs.
     */
    public volatile JSONObject safeModeConfig;
    /**
     * Snapshot of the previous process's exit state, filled by loadLastExitInfo. Most report and
     * count methods read it, so they rely on that method having run first.
     */
    public final LastExitInfo lastExit = new LastExitInfo();
    /**
     * Joined with semicolons into key_horn by endLaunch, under hornLock.
     */
    public final HashSet<String> hornKeys = new HashSet<>();
    public final Object hornLock = new Object();
    /**
     * Only these event types are cached in nonCorePrefs for retry. Each has three slots, under
     * keys such as mobile.launch.start0 to mobile.launch.start2. Other types are posted once and
     * not kept.
     */
    public final String[] launchEventTypes = {"mobile.launch.start", "mobile.launch.exception", "mobile.launch.exit",
            "mobile.launch.system"};
    /**
     * Slot keys written by this process whose first send is still in flight or failed. The resend
     * loop skips them, so the same process does not post a payload twice.
     */
    public final Set<String> pendingReports = Collections.synchronizedSet(new HashSet<>());
    /**
     * Makes addInstrumentation run its hook setup only once.
     */
    public boolean instrumentationAdded;

    /**
     * True only when getFile created the directory itself. If the directory already existed this
     * stays false, and exists() is checked on each call.
     */
    public boolean dirCreated;

    /**
     * Fails fast when either argument is null, since the later methods read prefs and config
     * without checks.
     */
    public LaunchDefendStage(Context context, LaunchContext config) {
        if (context == null || config == null) {
            log("context is null");
            throw new IllegalStateException("context is null");
        }
        this.config = config;
        this.context = context;
        // Core defender state lives in this file. doClean whitelists its name so that cleaning
        // keeps it.
        prefs = context.getSharedPreferences("sp_lch_defend_global_unique_v1", Context.MODE_PRIVATE);
        this.defenderDir = new File(context.getFilesDir().getAbsolutePath(), "defender_20250313_1545");
    }

    /**
     * Blocks the calling thread until ConfigFetchTask counts down or the stored timeout passes,
     * whichever comes first; the timeout is 2000 ms when unset. A slow refresh simply lets the
     * caller continue with the values already in prefs.
     */
    public final void fetchConfig() {
        try {
            CountDownLatch latch = new CountDownLatch(1);
            MetricsUtils.runInBackground(new ConfigFetchTask(latch));
            latch.await(prefs.getInt("timeout", 2000), TimeUnit.MILLISECONDS);
            log("fetchConfig Done");
        } catch (InterruptedException e) {
            // On interruption the wait ends early and the method returns as if the fetch had
            // finished.
            log(Log.getStackTraceString(e));
        }
    }

    /**
     * Escalation step for repeated failures. It clears caches, sets lock level 1, and reports the
     * failure count as the event value.
     */
    public final void cleanCache(int launchExpCount) {
        log("Clean Cache ...");
        doClean(false);
        // Lock action 1 also fetches config before checkUnlock decides whether the lock can be
        // released at once.
        applyLock(1);
        Map<String, String> tags = new HashMap<>();
        tags.put("exit_count", "" + launchExpCount);
        tags.put("launch_type", "cleanCache");
        reportEvent("mobile.launch.exception", launchExpCount, tags, null);
    }

    public final void setDeviceLevel(IStage.DeviceLevelEnum deviceLevel) {
        // Stored by enum name. buildDeviceInfo reports it and falls back to UNKNOWN when it is
        // unset.
        prefs.edit().putString("device_level", deviceLevel.name()).apply();
    }

    public final void setLaunchInfo(String launchInfo) {
        prefs.edit().putString("launch_info", launchInfo).apply();
    }

    /**
     * Accepts a refreshed safe-mode config. The lock settings and the config itself are stored
     * only when the responseCode_ field is 200. The response code and duration are stored whenever
     * the method gets past the first check, so the next launch-start event can report them.
     * Nothing is written when conf is null or the environment has no safe-mode config, and any
     * exception is swallowed.
     */
    public final void handleConfig(JSONObject conf) {
        try {
            SharedPreferences.Editor edit = prefs.edit();
            if (LaunchDefender.getInstance().getEnvironment().getSafeModeConfig() == null || conf == null) {
                return;
            }
            if (conf.optInt("responseCode_", -1) == 200) {
                // lockDuration is in seconds, because checkUnlock multiplies it by 1000. The
                // default 30 * 60 = 1800 s is 30 minutes.
                edit.putLong("lockDuration", conf.optLong("lockDuration", 30 * 60));
                edit.putBoolean("unlock", conf.optBoolean("unlock", false));
                edit.putString("safeModeConfig", conf.toString());
                safeModeConfig = conf;
                if (conf.optBoolean("unlock", false)) {
                    // A server-side unlock drops the lock level here instead of waiting for
                    // checkUnlock.
                    edit.putInt("lockLevel", 0);
                }
            }
            edit.putInt("responseCode", conf.optInt("responseCode_", -1));
            edit.putLong("responseDuration", conf.optLong("responseDuration_", -1));
            edit.apply();
            if (debugEnabled) {
                log(conf.toString());
            }
        } catch (Throwable ignored) {
        }
    }

    /**
     * Returns the cached config, parsing the stored JSON on first use. With nothing stored it
     * parses "{}" into an empty object. On a parse failure it returns a fresh empty object without
     * caching it, so the next call tries again.
     */
    public final JSONObject getSafeModeConfig() {
        try {
            if (safeModeConfig == null) {
                String json = prefs.getString("safeModeConfig", "{}");
                safeModeConfig = new JSONObject(json);
            }
            return safeModeConfig;
        } catch (Throwable e) {
            e.printStackTrace();
            return new JSONObject();
        }
    }

    /**
     * Enters safe mode unless the safe-mode switch is off or the app version is newer than the one
     * from the last completed defend. On such an upgrade it resets lockLevel to 0 instead, so a
     * lock from the earlier version does not carry over. The steps run in a fixed order: refresh
     * the config, set lock level 2, clean with the safe-mode black list, persist the safe-mode
     * markers, report, then install instrumentation. Returns true only when safe mode was entered.
     */
    public final boolean enterSafeMode(int launchExpCount) {
        boolean enableSafeMode = prefs.getInt("enable_safe_mode", 0) == 1;
        if (!enableSafeMode) {
            log("not enable enter safe mode");
            return false;
        }

        // last_app_version is written by endDefend, so this compares against the version of the
        // last run that reached endDefend.
        String lastAppVersion = prefs.getString("last_app_version", "");
        String curAppVersion = config.getApkUrl();
        if (MetricsUtils.isVersionNewer(lastAppVersion, curAppVersion)) {
            log("app upgrade, not enter safe mode");
            SharedPreferences.Editor edit = prefs.edit();
            edit.putInt("lockLevel", 0);
            edit.apply();
            return false;
        }
        // Refreshing first, for up to the stored timeout, gives the config a chance to reach prefs
        // before applyLock(2) calls checkUnlock. applyLock skips its own fetch for action 2.
        fetchConfig();
        applyLock(2);
        doClean(true);
        SharedPreferences.Editor edit = prefs.edit();
        edit.putInt("ever_safe_mode", 1);
        edit.putInt("now_in_safe_mode", 1);
        // Only the first reason in a run of safe-mode launches is kept. endLaunch clears it after
        // a successful launch, and updateExceptionCount reads it on the next start.
        if (TextUtils.isEmpty(prefs.getString("safe_mode_reason", ""))) {
            edit.putString("safe_mode_reason", lastExit.reason);
        }
        // commit writes synchronously, so the safe-mode markers are on disk before startup
        // continues. An apply could still be pending if the process died.
        edit.commit();
        Map<String, String> tags = new HashMap<>();
        tags.put("exit_count", String.valueOf(launchExpCount));
        tags.put("launch_type", "secureMode");
        reportEvent("mobile.launch.exception", 0, tags, null);
        addInstrumentation();
        log("Safe Mode" + ", Failed Count:" + launchExpCount);
        this.safeModeEntered = true;
        return true;
    }

    public final void applyPatchOnStartup() {
        int ever_safe_mode = prefs.getInt("ever_safe_mode", 0);
        int ever_fix_by_patch = prefs.getInt("ever_fix_by_patch", 0);
        String curApkUrl = config.getApkUrl();
        String oldApkUrl = prefs.getString("app_version", curApkUrl);
        // app_version defaults to the current URL, so with nothing stored the run counts as no
        // upgrade.
        boolean noUpgrade = oldApkUrl != null && oldApkUrl.equals(curApkUrl);
        if (LaunchDefender.getInstance().getEnvironment().getCache() == null) {
            return;
        }
        if (noUpgrade && ever_safe_mode == 1 && ever_fix_by_patch == 1) {
            log("Apply Patch On Startup");
            return;
        }
        if (staticHomePageSupported && prefs.getInt("unlockByLabelPatch", 0) == 1) {
            log("Apply Label Patch On Startup");
        }
    }

    /**
     * Sets or re-checks the startup lock. Actions 1 (cache clean) and 2 (safe mode) set lockLevel
     * to the action number and then call checkUnlock in the same edit, so the lock can be released
     * at once. Action 3, used by endDefend, only re-checks a lock that is already active. Nothing
     * happens while the static home page is unsupported.
     */
    public final void applyLock(int action) {
        if (!staticHomePageSupported) {
            log("not support static home page");
            return;
        }
        int lockLevel = staticHomePageSupported ? prefs.getInt("lockLevel", -1) : 0;
        SharedPreferences.Editor edit = prefs.edit();
        long nowTime = System.currentTimeMillis();
        boolean setBeginTime = false;
        switch (action) {
            case 1:
            case 2:
                if (action != 2) {
                    fetchConfig();
                }
                // lockBeginTime is set only when no lock is active. Escalating from level 1 to
                // level 2 therefore keeps the first start time, and the lock duration counts from
                // the first lock.
                if (lockLevel != 1 && lockLevel != 2) {
                    setBeginTime = true;
                }
                if (setBeginTime) {
                    edit.putLong("lockBeginTime", nowTime);
                }
                // lockLevel is put before checkUnlock runs in the same editor. If the lock has
                // expired or the server released it, the later put of 0 wins when the edit is
                // applied.
                edit.putInt("lockLevel", action == 1 ? 1 : 2);
                log("lock (level=" + action + ")");
                checkUnlock(edit);
                break;
            case 3:
                // The lock is re-checked only when one is active and fewer than three failures are
                // counted. getLaunchExpCount returns -1 when nothing is stored, which also passes
                // this test.
                if ((lockLevel == 1 || lockLevel == 2) && getLaunchExpCount() < 3) {
                    fetchConfig();
                    checkUnlock(edit);
                }
                break;
        }
        edit.apply();
    }

    public final boolean tryHotfix(boolean doHotfix) {
        try {
            log("hotfix");
            long now = System.currentTimeMillis();
            // A patch applied by the previous run within the last 30 * 60 * 1000 = 1,800,000 ms
            // suppresses another attempt.
            if (lastExit.patchApplied && (now - lastExit.lastPatchTime) < 30 * 60 * 1000) {
                log("< 30min, skip hotfix");
            } else {
                if (doHotfix) {
                    log("start hotfix");
                    LaunchDefender.getInstance().getEnvironment().getCache();
                    return false;
                } else {
                    log("no network");
                }
            }
        } catch (Throwable ignored) {
        }
        return false;
    }

    /**
     * Deletes cached files under the app's private data dir and its external files dir through
     * FileCleaner, but only when cleaning is enabled. The switch comes from enable_clean_cache,
     * except on the first launch, where the monitor config decides.
     */
    public final void doClean(boolean safeMode) {
        log("Do Clean Start");
        Context context = LaunchDefender.getInstance().getApplication();
        boolean CleanImmediate = prefs.getInt("enable_clean_cache", 0) == 1;
        if (LaunchDefender.getInstance().isFirstLaunch()) {
            CleanImmediate = config.getMonitorConfig().isEnableClean();
        }

        if (!CleanImmediate) {
            return;
        }
        // Committed before any deletion, so the next process sees do_clean = 1 in
        // loadLastExitInfo. That lets endLaunch report a fixup from cache cleaning.
        prefs.edit().putInt("do_clean", 1).commit();
        File private_dir = new File(context.getApplicationInfo().dataDir);
        // getExternalFilesDir may return null when shared storage is unavailable; that value is
        // passed on to FileCleaner as it is.
        File public_dir = context.getExternalFilesDir(null);
        // The whitelist holds the configured cache keys plus this class's own prefs file name,
        // directory name and absolute directory path, so cleaning keeps the defender's state.
        String[] configKeys = MallMetricsDefender.cacheKeys;
        ArrayList<String> cache = new ArrayList<>();
        Collections.addAll(cache, configKeys);
        cache.add("sp_lch_defend_global_unique_v1");
        cache.add("defender_20250313_1545");

        if (defenderDir != null) {
            cache.add(defenderDir.getAbsolutePath());
        }
        List<Pattern> whiteList = MetricsUtils.compilePatterns(cache);

        // Outside safe mode the black list passed is null. In safe mode it is an empty list unless
        // the safe-mode config supplies patterns.
        List<Pattern> blackList = null;
        if (safeMode) {
            blackList = new ArrayList<>();
            BaseSafeModeConfig securityConfig = LaunchDefender.getInstance().getEnvironment().getSafeModeConfig();
            if (securityConfig != null) {
                ArrayList<String> blackKeys = new ArrayList<>();
                Collections.addAll(blackKeys, securityConfig.getBlackList());
                blackList = MetricsUtils.compilePatterns(blackKeys);
            }
        }

        FileCleaner fileCleaner = new FileCleaner(whiteList, blackList);
        fileCleaner.clean(private_dir);
        fileCleaner.clean(public_dir);
    }

    /**
     * Reports the previous process's abnormal exit. An unexplained exit (reason "other") is not
     * reported as an exception: before API 30 it goes out as mobile.launch.unfinish, and from API
     * 30 on exitInfoTask asks the system for the exit record and classifies it. Other reasons go
     * out as mobile.launch.exception with the failure count. Crashes or freezes not flagged
     * byMetrics may also be passed to reportToPerf when enable_report_perf is 1.
     */
    public final void reportException(int launchExpCount) {
        if ("other".equals(lastExit.reason)) {
            // ApplicationExitInfo exists only from API 30 (Build.VERSION_CODES.R).
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.R) {
                reportEvent("mobile.launch.unfinish", 0, null, null);
                return;
            }
            MetricsUtils.runInBackground(exitInfoTask);
            return;
        }
        Map<String, String> tags = new HashMap<>();
        tags.put("exit_count", "" + launchExpCount);
        tags.put("launch_type", "normal");
        tags.put("reason", lastExit.reason);
        if (lastExit.freeze) {
            tags.put("sub_reason", "freeze");
            tags.put("freeze_debug", lastExit.freezeDebug);
        }
        reportEvent("mobile.launch.exception", launchExpCount, tags, null);
        if (prefs.getInt("enable_report_perf", 0) == 1) {
            // A crash takes precedence, so a run that was both a crash and a freeze sends only the
            // crash.
            if (TextUtils.equals("crash", lastExit.reason) && !lastExit.byMetrics) {
                reportToPerf("crash", lastExit.exceptionMessage, launchExpCount);
                return;
            }
            if (lastExit.freeze && !lastExit.byMetrics) {
                reportToPerf("watchdog", lastExit.exceptionMessage, launchExpCount);
            }
        } else {
            log("not enable report to perf");
        }
    }

    public final void reportLaunchStart() {
        // The launch-start event is sent only when fork reporting is enabled. Sending it also
        // triggers the resend of cached events inside reportEvent.
        boolean reportEnabled = prefs.getBoolean("custom_enable_report_fork", false);
        if (reportEnabled) {
            Map<String, String> tags = new HashMap<>();
            tags.put("pullAlive", "" + MetricsUtils.checkBackgroundState(LaunchDefender.getInstance().getApplication()));
            reportEvent("mobile.launch.start", 0, tags, null);
        }
    }

    // Records, per page, the abnormal exits of the last process within one day.
    public final synchronized void recordPageException() {
        // Keeps up to ten page slots (page_i, page_cnt_i, page_exp_reason_i) in nonCorePrefs, in a
        // window that starts at page_time and is reset once more than 86400 s have passed. The
        // previous exit is looked up in the system history by pid, and user-initiated exits are
        // ignored. The rest are classed as CRASH for Java or native crashes, ANR, or FOOM for any
        // other system reason.
        try {
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.R) {
                return;
            }
            if (TextUtils.isEmpty(lastExit.lastPage)) {
                log("PageExp: page is null");
                return;
            }
            ApplicationExitInfo sysInfo = MetricsUtils.findHistoricalExitInfoOrThrow(lastExit.pid);
            if (sysInfo == null) {
                return;
            }
            int reason = sysInfo.getReason();
            if (reason == ApplicationExitInfo.REASON_USER_REQUESTED
                    || reason == ApplicationExitInfo.REASON_USER_STOPPED
                    || reason == ApplicationExitInfo.REASON_EXIT_SELF) {
                log("PageExp: user exit");
                return;
            }
            String expReason = reason == ApplicationExitInfo.REASON_CRASH
                    || reason == ApplicationExitInfo.REASON_CRASH_NATIVE
                    ? "CRASH" : reason == ApplicationExitInfo.REASON_ANR ? "ANR" : "FOOM";
            SharedPreferences sp = getNonCorePrefs();
            SharedPreferences.Editor edit = sp.edit();
            int pageTime = sp.getInt("page_time", 0);
            // Seconds since the epoch, cast to int to match page_time.
            int now = (int) (System.currentTimeMillis() / 1000L);
            boolean found = false;
            int index;
            // With no page_time stored, pageTime is 0 and the window counts as expired, so the
            // first record also starts a new window.
            if (now - pageTime > 86400) {
                for (int i = 0; i < 10; i++) {
                    edit.remove("page_" + i);
                    edit.remove("page_cnt_" + i);
                    edit.remove("page_exp_reason_" + i);
                }
                pageTime = 0;
                index = 0;
            } else {
                // emptyIndex ends as the last empty slot scanned. If the page is absent and all
                // ten slots are full it stays 0, and slot 0 is overwritten. Example: slots 0 to 3
                // hold other pages and slots 4 to 9 are empty; the page is not found, so index
                // becomes 9.
                int emptyIndex = 0;
                for (index = 0; index < 10; index++) {
                    String page = sp.getString("page_" + index, "");
                    if (TextUtils.isEmpty(page)) {
                        emptyIndex = index;
                    } else if (TextUtils.equals(page, lastExit.lastPage)) {
                        found = true;
                        break;
                    }
                }
                if (!found) {
                    index = emptyIndex;
                }
            }
            // A new entry starts with count 1 and a reason list such as ",CRASH". A repeat appends
            // to it, e.g. ",CRASH,ANR" with count 2.
            int count = found ? sp.getInt("page_cnt_" + index, 0) : 0;
            String reasons = found ? sp.getString("page_exp_reason_" + index, "") : "";
            edit.putString("page_" + index, lastExit.lastPage).putInt("page_cnt_" + index, count + 1)
                    .putString("page_exp_reason_" + index, reasons + "," + expReason);
            // page_time is written only when a new window starts, so it marks the window's first
            // record.
            if (pageTime == 0) {
                edit.putInt("page_time", now);
            }
            edit.apply();
        } catch (Throwable ignored) {
        }
    }

    /**
     * Records and reports that the defender itself failed. With no trace, nothing happens when
     * pullAlive was 1 and the last reason is neither anr nor crash.
     */
    public final void reportCorruption(String trace) {
        if (trace == null) {
            if (lastExit.pullAlive == 1 && !"anr".equalsIgnoreCase(lastExit.reason)
                    && !"crash".equalsIgnoreCase(lastExit.reason)) {
                return;
            }
        }
        String exceptionMessage = lastExit.exceptionMessage;
        if (exceptionMessage == null) {
            exceptionMessage = "";
        }
        // Only the first corruption is recorded. corruption_time and corruption_version stay until
        // isDefending clears them after the recovery period, on a different version.
        if (!prefs.contains("corruption_time")) {
            String apkUrl = LaunchDefender.getInstance().getEnvironment().getApkUrl();
            prefs.edit().putLong("corruption_time", System.currentTimeMillis())
                    .putString("corruption_version", apkUrl != null ? apkUrl : "")
                    .putString("exception_str", trace == null ? exceptionMessage : trace).commit();
        }
        Map<String, String> tags = new HashMap<>();
        tags.put("trace", TextUtils.isEmpty(trace) ? exceptionMessage : trace);
        reportEvent("mobile.launch.corruption", 1, tags, null);
        FreezeMonitor.stop();
        log("Launch Defend Self Corruption");
    }

    /**
     * Sends one event on a new thread. Standard tags are added to args first, and the map is
     * changed in place. Exception events also carry the last exit's details and a dump of the core
     * prefs; launch-start events carry the previous pid, lock level and freeze data. The worker
     * drops ANR exceptions the system did not confirm, posts the JSON, caches the launchEventTypes
     * for retry and, for a launch-start event, resends cached slots. doneSignal, when given, is
     * counted down at the end of the normal path.
     */
    public final void reportEvent(final String type, final int value, final Map<String, String> args, final CountDownLatch doneSignal) {
        if(args != null){
            try {
                args.put("pid", String.valueOf(android.os.Process.myPid()));
                args.put("date", MetricsUtils.getDayString());
                args.put("time", MetricsUtils.getDateTimeString());
                args.put("launch_id", LaunchDefender.getInstance().getLaunchId());
                args.put("uptimeMillis", String.valueOf(SystemClock.uptimeMillis()));
                args.put("pullAlive", String.valueOf(MetricsUtils.checkBackgroundState(LaunchDefender.getInstance().getApplication())));
                if ("mobile.launch.exception".equals(type)) {
                    args.put("lastPid", String.valueOf(lastExit.pid));
                    String tmpStr = lastExit.exceptionMessage;
                    // The exception text is cut to its first 2048 chars, and a null message is
                    // sent as the string "null".
                    if (tmpStr != null && tmpStr.length() > 2048) {
                        tmpStr = tmpStr.substring(0, 2048);
                    }
                    args.put("exception_str", tmpStr == null ? "null" : tmpStr);
                    args.put("reason", lastExit.reason);
                    args.put("expCnt", String.valueOf(prefs.getInt("launch_exp_count", -1)));

                    // Snapshot of every core pref for diagnostics. The listed entries are dropped
                    // and the text is cut to 1200 chars.
                    Map<String, ?> stat = prefs.getAll();

                    // 移除多余字段
                    stat.remove("exception_str");
                    stat.remove("sample_trace");
                    stat.remove("safeModeConfig");
                    stat.remove("key_horn");
                    stat.remove("SCDynConfig");
                    stat.remove("SCDefaultConfig");
                    stat.remove("SCDynConfigVersion");
                    stat.remove("SCDefaultConfigVersion");
                    stat.remove("SCDynConfigCommitId");
                    stat.remove("SCDefaultConfigCommitId");

                    String stat_str = stat.toString();
                    args.put("stat", stat_str.substring(0, Math.min(stat_str.length(), 1200)));
                }

                if ("mobile.launch.start".equals(type)) {
                    args.put("lastPid", String.valueOf(prefs.getInt("pid", -1)));
                    args.put("nativeInit", String.valueOf(prefs.getInt("nativeInit", -1)));
                    args.put("lockLevel", String.valueOf(prefs.getInt("lockLevel",
                            (staticHomePageSupported ? 0 : -1))));
                    args.put("httpResponseCode", String.valueOf(lastExit.responseCode));
                    args.put("httpResponseDuration", String.valueOf(lastExit.responseDuration));

                    // A freeze in the last run is reported as an ANR exit, with the first 512
                    // chars of the stored exception and of the sample trace.
                    int isFreeze = prefs.getInt("is_freeze", 0);
                    if (isFreeze == 1) {
                        args.put("exitReason", "anr");
                        String excStr = prefs.getString("exception_str", "");
                        String traceStr = prefs.getString("sample_trace", "");
                        args.put("trace", excStr.substring(0, Math.min(512, excStr.length())));
                        args.put("sampleTrace", traceStr.substring(0, Math.min(512, traceStr.length())));
                    }
                }
            } catch (Throwable ignored) {
            }
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                // From API 30, an ANR claimed by the last exit but recorded by the system as
                // something other than ANR or a signal kill is treated as a false alarm. The
                // failure count is lowered by one, not below 0, and nothing is sent.
                if ("mobile.launch.exception".equals(type) && "anr".equals(lastExit.reason)
                        && Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                    ApplicationExitInfo sysInfo = MetricsUtils.findHistoricalExitInfo(lastExit.pid);
                    if (sysInfo != null && sysInfo.getReason() != ApplicationExitInfo.REASON_ANR
                            && sysInfo.getReason() != ApplicationExitInfo.REASON_SIGNALED) {
                        log("anr not detect by system");
                        int cnt = getLaunchExpCount();
                        if (cnt > 0) {
                            prefs.edit().putInt("launch_exp_count", cnt - 1).apply();
                        }
                        return;
                    }
                }

                Map<String, String> tags = new HashMap<>();
                if (args != null && !args.isEmpty()) {
                    tags.putAll(args);
                }
                // Nothing is posted without a package name. An empty type is logged as undefined
                // and not sent.
                if (TextUtils.isEmpty(LaunchDefender.getInstance().getEnvironment().getPackageName())) {
                    log("package is empty");
                } else if (TextUtils.isEmpty("https://metrics-report.example")) {
                    log("empty url");
                } else if (!TextUtils.isEmpty(type)) {
                    JSONObject data = new JSONObject();
                    try {
                        data.put("category_type", "fe_perf");
                        data.put("value", (double) value);
                        data.put("env", buildDeviceInfo());
                        JSONArray logs = new JSONArray();

                        JSONObject log = new JSONObject();
                        log.put("ts", System.currentTimeMillis());
                        log.put("type", type);
                        if (!TextUtils.isEmpty("")) {
                            log.put("sub_type", "");
                        }
                        log.put("value", (double) value);
                        log.put("tags", mapToJson(tags));
                        logs.put(0, log);

                        data.put("logs", logs);
                        data.put("category", "met_metrics_mobile");
                    } catch (JSONException ignored) {
                    }
                    log("Report " + data);

                    String json = data.toString();

                    SharedPreferences sp = getNonCorePrefs();

                    int valid_id = -1;
                    // Takes the first empty slot of the three for this type. When all three are
                    // full the payload is not cached and valid_id stays -1.
                    outer:
                    for (String t : launchEventTypes) {
                        if (TextUtils.equals(t, type)) {
                            for (int i = 0; i < 3; i++) {
                                String key = type + i;
                                String v = sp.getString(key, "");
                                if (TextUtils.isEmpty(v)) {
                                    valid_id = i;
                                    // Cached before the network call, so a crash or a failed post
                                    // leaves the payload for the next launch-start resend.
                                    sp.edit().putString(key, json).apply();
                                    pendingReports.add(key);
                                    break outer;
                                }
                            }
                        }
                    }

                    // the setting launch.report.url points the reports elsewhere, e.g. at this machine
                    String url = System.getProperty("launch.report.url", "https://metrics-report.example");
                    // On a successful post, the slot key for this send is removed from
                    // nonCorePrefs and from pendingReports.
                    boolean isSend = CommonUtils.postJsonToUrl(url, data.toString());
                    if (isSend && type != null) {
                        getNonCorePrefs().edit().remove(type + valid_id).apply();
                        pendingReports.remove(type + valid_id);
                    }
                } else {
                    log("undef type");
                }

                // Each launch-start send walks every cached slot and posts those not written by
                // this process, pausing 300 ms after each one. Only slots whose post succeeds are
                // removed, in one apply at the end.
                if (TextUtils.equals(type, "mobile.launch.start")) {

                    // send cached mobile.launch.start
                    try {
                        SharedPreferences sp = getNonCorePrefs();
                        SharedPreferences.Editor edit = sp.edit();
                        for (String t : launchEventTypes) {
                            for (int i = 0; i < 3; i++) {
                                // Skips slots this process just cached, since the send above
                                // handles them.
                                if (!pendingReports.contains(t + i)) {
                                    String v = sp.getString(t + i, "");
                                    if (!TextUtils.isEmpty(v)) {
                                        log("cached report " + v);
                                        if (CommonUtils.postJsonToUrl(System.getProperty("launch.report.url", "https://metrics-report.example"), v)) {
                                            edit.remove(t + i);
                                        }
                                        Thread.sleep(300L);
                                    }
                                }
                            }
                        }
                        edit.apply();
                    } catch (Throwable ignored) {
                    }
                }

                if (doneSignal != null) {
                    doneSignal.countDown();
                }
            }
        }).start();
    }

    /**
     * Builds the env object attached to every reportEvent payload. A missing uuid or user id is
     * sent as the string "null", the device level as UNKNOWN, and the app and build versions as
     * empty strings.
     */
    public final JSONObject buildDeviceInfo() {
        JSONObject env = new JSONObject();
        try {
            String app = LaunchDefender.getInstance().getEnvironment().getPackageName();
            String token = LaunchDefender.getInstance().getEnvironment().getToken();
            env.put("os", "Android");
            env.put("app", app == null ? "" : app);
            env.put("osVersion", Build.VERSION.RELEASE);
            env.put("deviceProvider", Build.BRAND);
            env.put("deviceType", Build.MODEL);
            env.put("appVersion", prefs.getString("app_version", ""));
            env.put("babelid", prefs.getString("uuid", "null"));
            env.put("userId", prefs.getString("user_id", "null"));
            env.put("token", token == null ? "" : token);
            env.put("deviceLevel", prefs.getString("device_level", "UNKNOWN"));
            env.put("appBuildVersion", prefs.getString("app_build_version", ""));
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return env;
    }

    /**
     * Copies the map into a JSONObject. If a put throws, the copy stops but what was copied so far
     * is still returned.
     */
    public final JSONObject mapToJson(Map<String, String> map) {
        JSONObject json = new JSONObject();
        try {
            for (Map.Entry<String, String> stringStringEntry : map.entrySet()) {
                json.put(stringStringEntry.getKey(), stringStringEntry.getValue());
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return json;
    }

    @Override
    public SharedPreferences getNonCorePrefs() {
        if (nonCorePrefs == null) {
            synchronized (prefsLock) {
                if (nonCorePrefs == null) {
                    nonCorePrefs = context.getSharedPreferences("sp_lch_defend_non_core", Context.MODE_PRIVATE);
                }
            }
        }
        return nonCorePrefs;
    }

    public final void reportToPerf(final String type, final String log, final int launchExpCount) {
        if (TextUtils.isEmpty(type) || TextUtils.isEmpty(log)
                || TextUtils.isEmpty("https://crash-report.example") || TextUtils.isEmpty("")) {
            log("report2Perf illegal params");
            return;
        }
        MetricsUtils.runInBackground(new Runnable() {
            @Override
            public void run() {
                ApplicationExitInfo sysInfo = MetricsUtils.findHistoricalExitInfo(lastExit.pid);
                StringBuilder stringBuilder = new StringBuilder(log);
                // For a watchdog report of an ANR on API 30 and later, the report is sent only
                // when the system's exit record also says ANR. That record and the sample trace
                // are then appended between separator lines.
                if ("watchdog".equals(type) && "anr".equals(lastExit.reason)
                        && Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                    if (sysInfo == null || sysInfo.getReason() != ApplicationExitInfo.REASON_ANR) {
                        return;
                    }
                    stringBuilder.append("\n-------------------------------------\n");
                    stringBuilder.append(sysInfo);
                    stringBuilder.append("\n-------------------------------------\n");
                    stringBuilder.append(lastExit.sampleTrace);
                }

                String fullLog = stringBuilder.toString();
                JSONObject data = new JSONObject();
                try {
                    data.put("category", "metrics-crash-android");
                    data.put("type", type);
                    data.put("project", "");
                    data.put("token", config.getToken());
                    data.put("platform", "Android");
                    data.put("uploadTime", MetricsUtils.getDateTimeString());
                    data.put("deviceManufacturer", Build.MANUFACTURER);
                    data.put("deviceModel", Build.MODEL);
                    data.put("deviceId", prefs.getString("uuid", ""));
                    data.put("userId", prefs.getString("user_id", ""));
                    data.put("appVersion", config.getApkUrl());
                    data.put("osVersion", Build.VERSION.RELEASE);
                    data.put("guid", LaunchDefender.getInstance().getLaunchId());
                    data.put("appLaunched", 0);
                    data.put("exit_count", launchExpCount);
                    // Watchdog reports are tagged FANR, while crash reports carry a userInfo
                    // object naming the source instead.
                    if ("watchdog".equals(type)) {
                        data.put("foomType", "FANR");
                    } else {
                        JSONObject userInfo = new JSONObject();
                        userInfo.put("from", "Launch Defender");
                        data.put("userInfo", userInfo);
                    }

                    data.put("log", fullLog);
                    // message is the first line of the log, e.g. the exception header line before
                    // the stack frames.
                    data.put("message", (fullLog + "\n").split("\n")[0]);
                } catch (Throwable ignored) {
                }
                CommonUtils.postJsonToUrl("https://crash-report.example", data.toString());
                log("report success to perf, type = " + type);
            }
        });
    }

    /**
     * Releases the lock in the caller's editor (lockLevel 0, lockBeginTime removed) when any of
     * three holds: the lock has lasted longer than lockDuration, the server set unlock, or the app
     * version is newer than the stored app_version. Example: lockDuration 1800 s and lockBeginTime
     * 31 minutes ago give 1,860,000 ms > 1,800,000 ms, so it unlocks. A missing lockBeginTime
     * defaults to now, which gives 0 elapsed ms. The caller must apply or commit the editor.
     */
    public final void checkUnlock(SharedPreferences.Editor edit) {
        if (edit == null) {
            return;
        }
        long nowTime = System.currentTimeMillis();
        long unLockTimeout = prefs.getLong("lockDuration", 30 * 60);
        long lockTime = prefs.getLong("lockBeginTime", nowTime);
        boolean unlock = prefs.getBoolean("unlock", false);
        String oldApkUrl = prefs.getString("app_version", "");
        String curApkUrl = config.getApkUrl();
        if (debugEnabled) {
            log("judge unlock => lockTimeoutDuration:" + unLockTimeout + ", unlock:" + unlock + ", oldVersion:" + oldApkUrl + ", curVersion:" + curApkUrl);
        }
        if (((nowTime - lockTime) > (unLockTimeout * 1000))
                || unlock
                || (!TextUtils.isEmpty(oldApkUrl) && !TextUtils.isEmpty(curApkUrl)
                && MetricsUtils.isVersionNewer(oldApkUrl, curApkUrl))) {
            edit.putInt("lockLevel", 0);
            edit.remove("lockBeginTime");
            log("unlock");
        }
    }

    /**
     * Marks the defend window as open with a synchronous commit. If the process dies before
     * endDefend, the next start finds defend_stat = 1 and isDefending reports true. Also starts
     * the freeze monitor.
     */
    public final void beginDefend() {
        SharedPreferences.Editor edit = prefs.edit();
        edit.putInt("defend_stat", 1);
        edit.putInt("nativeInit", 1);
        edit.commit();
        FreezeMonitor.start();
        log("Launch Defend Begin");
    }

    /**
     * Closes the defend window after re-checking the lock with action 3. It records the current
     * version as last_app_version, which enterSafeMode uses for its upgrade check.
     */
    public final void endDefend() {
        applyLock(3);
        SharedPreferences.Editor edit = prefs.edit();
        edit.putInt("defend_stat", 2);
        edit.putString("last_app_version", config.getApkUrl() == null ? "" : config.getApkUrl());
        edit.commit();
        log("Launch Defend End");
    }

    public final void beginLaunch() {
        // launch_stat = 1 is committed synchronously. If it is still 1 on the next start,
        // loadLastExitInfo treats the run as unfinished.
        if (!launchBegun) {
            launchBegun = true;
            SharedPreferences.Editor edit = prefs.edit();
            edit.putInt("launch_stat", 1);
            edit.commit();
            log("Launch Begin");
        }
    }

    /**
     * Marks a successful launch, at most once per process. It resets the failure counters and
     * safe-mode markers and handles a version change and a pending patch. It then reports fixup
     * and sampled enable events and stops the freeze monitor.
     */
    public final void endLaunch() {
        if (!launchEnded) {
            launchEnded = true;
            boolean payPatch = false;
            try {
                SharedPreferences.Editor edit = prefs.edit();
                edit.putInt("launch_exp_count", 0);
                edit.putInt("launch_stat", 2);
                edit.putInt("defend_stat", 2);
                edit.putInt("now_in_safe_mode", 2);
                edit.remove("lch_last_exp_time");
                String curApkUrl = config.getApkUrl();
                String oldApkUrl = prefs.getString("app_version", "");
                // A different stored version resets the per-version flags. With nothing stored, ""
                // differs from any non-empty current URL, so the first successful launch also
                // writes app_version.
                if (oldApkUrl != null && !oldApkUrl.equals(curApkUrl)) {
                    edit.putInt("ever_safe_mode", 2);
                    edit.putString("app_version", curApkUrl == null ? "" : curApkUrl);
                    edit.putInt("ever_fix_by_patch", 2);
                    edit.putInt("unlockByLabelPatch", 2);
                }

                // apply_patch = 1 marks this run as fixed by a patch. The flag is then set to 2
                // below, so the next run starts without it.
                payPatch = prefs.getInt("apply_patch", 0) == 1;

                if (payPatch) {
                    edit.putInt("ever_fix_by_patch", 1);
                    patchApplied = true;
                }
                edit.putInt("apply_patch", 2);

                edit.putInt("shadow_exp_count", 0);

                edit.putString("safe_mode_reason", "");

                if (staticHomePageSupported) {
                    synchronized (hornLock) {
                        edit.putString("key_horn", MetricsUtils.joinWithSemicolon(hornKeys));

                        // With a patch applied, a level-1 lock that was not followed by safe mode
                        // counts as fixed by a labeled patch. Any lock is then released.
                        int lockLevel = staticHomePageSupported ? prefs.getInt("lockLevel", -1) : 0;
                        if (patchApplied && lockLevel == 1 && !safeModeEntered) {
                            edit.putInt("unlockByLabelPatch", 1);
                            log("Fix By Labeled Patch");
                        }
                        if (patchApplied) {
                            edit.putInt("lockLevel", 0);
                            log("Unlock By Labeled Patch");
                        }
                    }
                }

                edit.commit();
                lastExit.exceptionMessage = "Launch End";
                lastExit.freezeDebug = "Launch End";
                LaunchDefender.getInstance().ignoreSignals();
            } catch (Throwable e) {
                System.out.println("LD Launch End Exception " + Log.getStackTraceString(e));
                try {
                    SharedPreferences.Editor edit = prefs.edit();
                    edit.putInt("launch_exp_count", 0);
                    edit.putInt("launch_stat", 2);
                    edit.putInt("shadow_exp_count", 0);
                    edit.commit();
                    LaunchDefender.getInstance().ignoreSignals();
                    System.out.println("LD Launch End Retry");
                } catch (Throwable t) {
                    t.printStackTrace();
                }
            }

            // Fixup reporting prefers the patch source. Cache cleaning is reported only when no
            // patch was applied.
            if (payPatch) {
                MetricsUtils.runInBackground(new Runnable() {
                    @Override
                    public void run() {
                        Map<String, String> tags = new HashMap<>();
                        tags.put("from", "secureMode");
                        tags.put("use_patch", "1");
                        reportEvent("mobile.launch.fixup", 0, tags, null);
                    }
                });
            } else if (lastExit.cleaned) {
                MetricsUtils.runInBackground(new Runnable() {
                    @Override
                    public void run() {
                        Map<String, String> tags = new HashMap<>();
                        tags.put("from", "cleanCache");
                        reportEvent("mobile.launch.fixup", 0, tags, null);
                    }
                });
            }

            // nextInt(100) gives 0 to 99, so sample = 100 reports every time, 30 reports about 30%
            // of launches, and 0 never reports.
            int sample = prefs.getInt("sample", 100);
            Random random = new Random();
            if (random.nextInt(100) < sample) {
                Map<String, String> enableTags = new HashMap<>();
                enableTags.put("sample", String.valueOf(sample));
                RemoteConfig2 remoteConfig = RemoteConfig2.INSTANCE;
                enableTags.put("httpResponseCode", String.valueOf(remoteConfig.lastResponseCode));
                enableTags.put("httpResponseDuration", String.valueOf(remoteConfig.lastResponseDuration));
                reportEvent("mobile.launch.enable", 1, enableTags, null);
            }
            FreezeMonitor.stop();
            log("Launch End");
        }
    }

    /**
     * Returns true when the previous defend window was left open (defend_stat = 1). First, a
     * recorded corruption is cleared and a recover event sent once more than the recovery period
     * has passed and the version differs from the one that corrupted; in that case the result is
     * false. Example: with no corruption_time stored it defaults to now, the elapsed time is 0 and
     * the check is skipped. The stored default period of Long.MAX_VALUE also never expires.
     */
    public final boolean isDefending() {
        long nowTime = System.currentTimeMillis();
        int defStat = prefs.getInt("defend_stat", 0);
        long corruptionTime = prefs.getLong("corruption_time", nowTime);
        long defaultSelfRecover = prefs.getLong("self_recover_millis", Long.MAX_VALUE);
        long recoverDuration = LaunchDefender.getInstance().isFirstLaunch() ?
                config.getMonitorConfig().getRecoverMillis() : defaultSelfRecover;
        String curApkUrl = config.getApkUrl();
        String corruptionUrl = prefs.getString("corruption_version", "");
        // A missing corruption_version is "", which differs from any non-empty current URL.
        boolean sameVersion = corruptionUrl.equals(curApkUrl);

        if (nowTime - corruptionTime > recoverDuration && !sameVersion) {
            prefs.edit().remove("corruption_time").remove("corruption_version").commit();
            reportEvent("mobile.launch.recover", 0, null, null);
            return false;
        }
        if (defStat == 1) {
            return true;
        }
        return false;
    }

    /**
     * Copies the previous process's keys into lastExit and infers its exit reason. It then
     * overwrites those keys for the current process and installs the crash handler. Because the
     * reset comes after the read, a second call in the same process would only see current-process
     * values. updateExceptionCount and reportException read the inferred reason.
     */
    public final void loadLastExitInfo() {
        lastExit.pid = prefs.getInt("pid", -1);
        prefs.getLong("defend_time", 0);
        prefs.getInt("exception_occur", 0);
        lastExit.exceptionMessage = prefs.getString("exception_str", "null");
        lastExit.sampleTrace = prefs.getString("sample_trace", "null");
        lastExit.reason = prefs.getString("reason", "null");
        lastExit.patchApplied = prefs.getInt("apply_patch", 0) == 1;
        lastExit.lastPatchTime = prefs.getLong("last_patch_time", 0);
        lastExit.cleaned = prefs.getInt("do_clean", 0) == 1;
        lastExit.freeze = prefs.getInt("is_freeze", 0) == 1;
        lastExit.freezeDebug = prefs.getString("freeze_debug", "");
        lastExit.byMetrics = prefs.getInt("by_metrics", 0) == 1;
        lastExit.launchId = prefs.getString("launchId", "null");
        lastExit.pullAlive = prefs.getInt("pull_alive", Integer.MAX_VALUE);
        lastExit.responseCode = prefs.getInt("responseCode", -1);
        lastExit.responseDuration = prefs.getLong("responseDuration", -1);
        lastExit.lastPage = prefs.getString("last_page", "");

        try {
            log("lastInfo.exitReason>>> " + lastExit.reason);

            lastExit.launchId = prefs.getString("launchId", "null");
            File launchIdFile = getFile(lastExit.launchId);
            // A marker file named after the previous launch id means a native crash. Otherwise a
            // recorded freeze means an ANR. A reason already set to anr or crash is kept.
            if (!("anr".equalsIgnoreCase(lastExit.reason) || "crash".equalsIgnoreCase(lastExit.reason))) {
                if (launchIdFile.exists()) {
                    lastExit.reason = "crash";
                    lastExit.exceptionMessage = "native crash";
                } else if (lastExit.freeze) {
                    lastExit.reason = "anr";
                }
            }

            // A launch that started but never ended (launch_stat still 1), with no crash or ANR,
            // becomes "other". exitInfoTask later classifies that case from the system record.
            boolean launchStateNotOK = prefs.getInt("launch_stat", 0) == 1;

            if (launchStateNotOK && !"anr".equalsIgnoreCase(lastExit.reason)
                    && !"crash".equalsIgnoreCase(lastExit.reason)) {
                lastExit.reason = "other";
            }

            // The marker is removed so the next start does not find it again.
            launchIdFile.delete();
            log("lastInfo.exitReason<<< " + lastExit.reason);

        } catch (Throwable ignored) {
        }

        // applyLock, endLaunch and reportEvent all depend on this flag.
        staticHomePageSupported = prefs.getInt("support_static_home_page", 0) == 1;

        SharedPreferences.Editor edit = prefs.edit();
        long nowTime = System.currentTimeMillis();
        edit.putInt("first_start", 0);
        edit.putInt("pid", android.os.Process.myPid());
        edit.putLong("defend_time", nowTime);
        edit.putInt("exception_occur", 2);

        // exception_str is reset only when the previous defend window closed. With defend_stat
        // still 1, the text is kept.
        boolean defendNotRunning = prefs.getInt("defend_stat", 0) != 1;
        if (defendNotRunning) {
            edit.putString("exception_str", "null");
        }

        edit.putString("sample_trace", "null");
        edit.putString("reason", "null");
        edit.putInt("do_clean", 2);
        edit.putInt("is_freeze", 2);
        edit.putString("freeze_debug", "null");
        edit.putInt("by_metrics", 2);
        edit.putString("launchId", LaunchDefender.getInstance().getLaunchId());
        edit.putString("last_page", "");
        edit.putInt("pull_alive", MetricsUtils.checkBackgroundState(LaunchDefender.getInstance().getApplication()));
        edit.putInt("nativeInit", 2);
        edit.putInt("responseCode", -1);
        edit.putLong("responseDuration", -1);
        // The reset is committed synchronously before the crash handler is installed.
        edit.commit();

        CrashHandler crashCatch = new CrashHandler();
        crashCatch.install();
    }

    public final void registerLifecycle() {
        // Registers a LaunchEndMonitor for activity callbacks and also runs a separate instance
        // after 10000 ms.
        LaunchDefender.getInstance().getApplication().registerActivityLifecycleCallbacks(new LaunchEndMonitor());
        MetricsUtils.runDelayed(new LaunchEndMonitor(), 10000L);
    }

    /**
     * Installs the safe-mode instrumentation once. It injects the hook into the Application if the
     * hook is not ready, then adds SafeModeInstrumentation if it now is. The flag is set whenever
     * no exception was thrown, so a hook that stays not ready is not retried.
     */
    public final void addInstrumentation() {
        if (instrumentationAdded) {
            return;
        }
        try {
            Application application = LaunchDefender.getInstance().getApplication();
            if (!ArbiterHook.isReady()) {
                ArbiterHook.injectInstrumentationHook(application);
            }
            if (ArbiterHook.isReady()) {
                ArbiterHook.addMTInstrumentation(new SafeModeInstrumentation());
            }
            log("add Instrumentation");
            instrumentationAdded = true;
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * Counts abnormal launches for the current day and returns the count. An exit classed as
     * "other" resets launch_exp_count and returns shadow_exp_count instead, which exitInfoTask
     * maintains. That class comes from lastExit.reason, or from safe_mode_reason when the last run
     * was in safe mode. Otherwise the count grows by one. lch_last_exp_time keeps the first
     * failure of the day, and a failure on a new day restarts the count at 1.
     */
    public final int updateExceptionCount() {
        int exCount = prefs.getInt("launch_exp_count", 0);
        SharedPreferences.Editor edit = prefs.edit();
        boolean lastInsafeMode = (prefs.getInt("now_in_safe_mode", 0) == 1);
        String safeModeReason = prefs.getString("safe_mode_reason", "");
        log(">>>>> safeMode reason " + safeModeReason + " lastInsafeMode: " + lastInsafeMode);
        if (lastInsafeMode) {
            if ("other".equals(safeModeReason)) {
                edit.putInt("launch_exp_count", 0).commit();
                return prefs.getInt("shadow_exp_count", 0);
            }
        } else {
            if ("other".equalsIgnoreCase(lastExit.reason)) {
                edit.putInt("launch_exp_count", 0).commit();
                return prefs.getInt("shadow_exp_count", 0);
            }
        }
        log("<<<<safeMode reason " + safeModeReason + " lastInsafeMode: " + lastInsafeMode);

        exCount += 1;
        long nowTime = System.currentTimeMillis();
        long lastTime = prefs.getLong("lch_last_exp_time", nowTime);
        // shadow_exp_count is cleared on every counted failure.
        edit.putInt("shadow_exp_count", 0);
        // With no stored time, getLong returns nowTime itself, so this branch is the first failure
        // since a successful launch, and the time is stored. Example: stored count 0 returns 1,
        // the next failure the same day returns 2, and a failure the following day returns 1.
        if (lastTime == nowTime) {
            edit.putLong("lch_last_exp_time", nowTime);
            edit.putInt("launch_exp_count", exCount);
        } else if (!MetricsUtils.isSameDay(lastTime, nowTime)) {
            edit.putLong("lch_last_exp_time", nowTime);
            edit.putInt("launch_exp_count", 1);
            exCount = 1;
        } else {
            edit.putInt("launch_exp_count", exCount);
        }
        edit.commit();
        log("Exception Count " + exCount);
        return exCount;
    }

    @Override
    public void setUserId(String userId) {
        log("Ext Set UserId");
        SharedPreferences.Editor edit = prefs.edit();
        edit.putString("user_id", userId);
        edit.commit();
    }

    @Override
    public void setUuid(String uuid) {
        log("Ext Set UUID");
        SharedPreferences.Editor edit = prefs.edit();
        edit.putString("uuid", uuid == null ? "" : uuid);
        edit.commit();
    }

    /**
     * HORN配置
     *
     * @param hornCfg hornCfg对象
     */
    @Override
    public void setHornConfig(CrashRecord hornCfg) {
        // Stores the remote switch values. Turning the feature off when it was on clears the whole
        // core prefs file, lock and counters included, and keeps only first_start. Off while
        // already off writes nothing. When on, each boolean is stored as 1 or 2, and several
        // options get fixed values here.
        log("Ext SetHornConfig");
        try {
            boolean enable = hornCfg.isEnable();
            boolean enableLoadSo = hornCfg.isEnableLoadSo();
            int sample = hornCfg.getSample();
            boolean enableClean = hornCfg.isEnableClean();
            boolean enableHisExit = hornCfg.isReportHistoryExit();
            boolean enableTrace = hornCfg.isReportTrace();
            boolean enableCorruption = hornCfg.isReportCorruption();
            long selfRecover = hornCfg.getRecoverMillis();//自愈时间
            long howLongEnd = hornCfg.getHowLongEndMillis();//开启等待结束时间
            SharedPreferences.Editor edit = prefs.edit();
            boolean en0 = prefs.getInt("enable", 0) == 1;
            if (!enable) {
                if (en0) {
                    edit.clear();
                    edit.putInt("first_start", 0).commit();
                    log("开关切换on->off 清理历史数据");
                }
                return;
            }
            edit.putInt("enable", enable ? 1 : 2);
            edit.putInt("sc_enable", 2);
            edit.putInt("cp_enable", 2);
            edit.putInt("finish_enable", 2);
            edit.putInt("enable_load_so", enableLoadSo ? 1 : 2);
            edit.putInt("sample", sample);
            edit.putInt("enable_clean_cache", enableClean ? 1 : 2);
            hornCfg.getCleanThreshold();
            edit.putInt("clean_threshold", 3);
            hornCfg.getSafeModeThreshold();
            edit.putInt("safe_mode_threshold", 4);
            edit.putInt("enable_report_corruption", enableCorruption ? 1 : 2);
            edit.putInt("enable_history_exit_info", enableHisExit ? 1 : 2);
            edit.putInt("enable_trace", enableTrace ? 1 : 2);
            edit.putLong("self_recover_millis", selfRecover);
            edit.putLong("how_long_end_millis", howLongEnd);
            // The freeze threshold is the device threshold with a floor of 5000 ms, plus 1000 ms.
            // For example, 3000 gives 6000 and 8000 gives 9000.
            edit.putLong("freeze_threshold_millis", Math.max(hornCfg.getDeviceThreshold(), 5000L) + 1000L);
            edit.putInt("first_start", 0);
            edit.putInt("enable_safe_mode", 1);
            edit.putInt("enable_second_page_safe_mode", 2);
            edit.putInt("enable_report_perf", hornCfg.isEnableReportPerf() ? 1 : 2);
            edit.putBoolean("custom_enable_report_fork", hornCfg.isEnableReportFork());
            edit.putInt("custom_report_count_limit", 10);
            edit.putInt("custom_report_size_limit", 1024);
            edit.putString("babel_report_type", "");
            edit.putInt("timeout", 2000);
            edit.putInt("support_static_home_page", 2);
            edit.putInt("launch_end_when_stop", 1);
            edit.putInt("add_first_line_symbol", 2);
            edit.commit();
        } catch (Throwable t) {
            log(Log.getStackTraceString(t));
        }
    }

    @Override
    public boolean isFirstStart() {
        // A first start means first_start has never been written. loadLastExitInfo and
        // setHornConfig both write it.
        boolean firstStart = !prefs.contains("first_start");
        return firstStart;
    }

    @Override
    public boolean isEnabled() {
        boolean enable = prefs.getInt("enable", 0) == 1;
        return enable;
    }

    @Override
    public boolean isCpEnabled() {
        boolean cpEnable = prefs.getInt("cp_enable", 0) == 1;
        return cpEnable;
    }

    @Override
    public boolean isSafeModeEnabled() {
        return prefs.getInt("enable_safe_mode", 0) == 1;
    }

    @Override
    public boolean isFinishEnabled() {
        boolean finishEnable = prefs.getInt("finish_enable", 0) == 1;
        return finishEnable;
    }

    @Override
    public boolean isScEnabled() {
        boolean scEnable = prefs.getInt("sc_enable", 0) == 1;
        return scEnable;
    }

    @Override
    public int getLaunchExpCount() {
        // -1 when nothing is stored, and 0 after a successful launch.
        int exceptionCount = prefs.getInt("launch_exp_count", -1);
        return exceptionCount;
    }

    @Override
    public int getSafeModeThreshold() {
        return prefs.getInt("safe_mode_threshold", 4);
    }

    @Override
    public int getCleanThreshold() {
        int cleanThreshold = prefs.getInt("clean_threshold", 3);
        return cleanThreshold;
    }

    @Override
    public boolean isLaunchEnded() {
        // launch_stat 2 is set by endLaunch and 1 by beginLaunch. isLaunchNotRunning is true for
        // both 0 (never set) and 2.
        boolean launchEnd = prefs.getInt("launch_stat", 0) == 2;
        return launchEnd;
    }

    @Override
    public boolean isLaunchNotRunning() {
        boolean launchNotRun = prefs.getInt("launch_stat", 0) != 1;
        return launchNotRun;
    }

    @Override
    public boolean isAddFirstLineSymbol() {
        boolean addFirstLineSymbol = prefs.getInt("add_first_line_symbol", 0) == 1;
        return addFirstLineSymbol;
    }

    @Override
    public SharedPreferences getPrefs() {
        return prefs;
    }

    /**
     * Prints only when LaunchDefender reports debug mode. That flag is read on the first call and
     * cached.
     */
    public final void log(String o) {
        if (!debugChecked) {
            debugChecked = true;
            debugEnabled = LaunchDefender.getInstance().isDebug();
        }
        if (!debugEnabled) {
            return;
        }
        System.out.println("LD Stage:\t\t" + o);
    }

    public final boolean loadDefenderLibrary() {
        // Loads the native library only when enable_load_so is 1. A load failure is caught and
        // returned as false.
        int enableLoadSo = prefs.getInt("enable_load_so", 0);
        boolean isOn = enableLoadSo == 1;
        if (isOn) {
            try {
                System.loadLibrary("met_defender");
                return true;
            } catch (Throwable e) {
                e.printStackTrace();
                return false;
            }
        }
        return false;
    }

    /**
     * Returns the marker file for a launch id inside defenderDir, creating the directory first
     * when needed.
     */
    public final File getFile(String launchId) {
        if (!dirCreated) {
            if (!defenderDir.exists()) {
                dirCreated = defenderDir.mkdirs();
            }
        }
        return new File(defenderDir, launchId);
    }

    /**
     * Plain holder for the previous process's state. reason defaults to the string "null", and
     * loadLastExitInfo may set it to crash, anr or other.
     */
    public static final class LastExitInfo {
        public String reason = "null";
        public String exceptionMessage = "";
        public String sampleTrace = "";
        public String freezeDebug = "";
        /**
         * Integer.MAX_VALUE when the previous process stored no pull_alive value.
         */
        public int pullAlive;
        public int pid;
        public long lastPatchTime;
        public boolean patchApplied;
        public boolean cleaned;
        public boolean freeze;
        public boolean byMetrics;
        public String launchId = "";
        public int responseCode;
        public long responseDuration;
        /**
         * Empty when no page was stored. recordPageException skips empty values.
         */
        public String lastPage;
    }

    /**
     * Runs the safe-mode config refresh on a background thread and releases fetchConfig's wait. If
     * refresh throws, countDown is skipped and fetchConfig waits out its full timeout.
     */
    public static final class ConfigFetchTask implements Runnable {
        public final CountDownLatch latch;

        public ConfigFetchTask(CountDownLatch latch) {
            this.latch = latch;
        }

        @Override
        public void run() {
            BaseSafeModeConfig securityConfig = LaunchDefender.getInstance().getEnvironment().getSafeModeConfig();
            if (null != securityConfig) {
                securityConfig.refresh();
            }
            latch.countDown();
        }
    }

    /**
     * Classifies an unexplained previous exit from the system record, on API 30 and later, when
     * enable_history_exit_info is 1. It maintains shadow_exp_count, which updateExceptionCount
     * returns for such exits, and reports one event per case.
     */
    public final Runnable exitInfoTask = new Runnable() {
        @Override
        public void run() {
            boolean history_exit_info = prefs.getInt("enable_history_exit_info", 0) == 1;
            if (!history_exit_info) {
                return;
            }
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                try {
                    ApplicationExitInfo sysInfo = MetricsUtils.findHistoricalExitInfoOrThrow(lastExit.pid);
                    if (sysInfo != null) {
                        Map<String, String> additionalInfo = new HashMap<>();
                        String description = sysInfo.getDescription();
                        additionalInfo.put("pss", String.valueOf(sysInfo.getPss()));
                        additionalInfo.put("description", description == null ? "" : description);
                        additionalInfo.put("exit_reason", String.valueOf(sysInfo.getReason()));
                        additionalInfo.put("importance", String.valueOf(sysInfo.getImportance()));
                        additionalInfo.put("status", String.valueOf(sysInfo.getStatus()));
                        additionalInfo.put("timestamp", String.valueOf(sysInfo.getTimestamp()));

                        // User-initiated exits reset the shadow count and report
                        // mobile.launch.exit. The listed system kills count as a shadow failure
                        // only when the app was in the foreground and the reason is neither low
                        // memory nor other; otherwise the count is reset. Unlisted reasons and a
                        // missing record reset the count and report mobile.launch.unfinish.
                        switch (sysInfo.getReason()) {
                            case ApplicationExitInfo.REASON_USER_REQUESTED:
                            case ApplicationExitInfo.REASON_USER_STOPPED:
                            case ApplicationExitInfo.REASON_EXIT_SELF:
                                prefs.edit().putInt("shadow_exp_count", 0).commit();
                                reportEvent("mobile.launch.exit", 0, additionalInfo, null);
                                return;
                            case ApplicationExitInfo.REASON_LOW_MEMORY:
                            case ApplicationExitInfo.REASON_EXCESSIVE_RESOURCE_USAGE:
                            case ApplicationExitInfo.REASON_DEPENDENCY_DIED:
                            case ApplicationExitInfo.REASON_CRASH_NATIVE:
                            case ApplicationExitInfo.REASON_SIGNALED:
                            case ApplicationExitInfo.REASON_INITIALIZATION_FAILURE:
                            case ApplicationExitInfo.REASON_OTHER:
                                if (sysInfo.getImportance() == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND
                                        && sysInfo.getReason() != ApplicationExitInfo.REASON_LOW_MEMORY
                                        && sysInfo.getReason() != ApplicationExitInfo.REASON_OTHER) {
                                    int shadowExpCount = prefs.getInt("shadow_exp_count", 0);
                                    prefs.edit().putInt("shadow_exp_count", shadowExpCount + 1).commit();
                                } else {
                                    prefs.edit().putInt("shadow_exp_count", 0).commit();
                                }
                                reportEvent("mobile.launch.system", 0, additionalInfo, null);
                                return;
                            default:
                                prefs.edit().putInt("shadow_exp_count", 0).commit();
                                reportEvent("mobile.launch.unfinish", 0, additionalInfo, null);
                                return;
                        }
                    } else {
                        prefs.edit().putInt("shadow_exp_count", 0).commit();
                        reportEvent("mobile.launch.unfinish", 0, null, null);
                    }
                } catch (Throwable ignored) {
                }
            }
        }
    };

}

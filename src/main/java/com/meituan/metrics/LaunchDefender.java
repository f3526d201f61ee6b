/*
 * Guards app startup against repeated launch failures. init validates the context, creates a
 * launch id, decides whether protection is enabled and detects a background pull-alive start.
 * start then, when the stage says no launch is running, raises the stage's exception count and, by
 * threshold, reports it, cleans the cache or enters a degraded safe mode. init must finish before
 * start does anything, and the nested reporter forwards details to the stage only after init.
 * Throwables are caught and reported instead of propagating.
 */
package com.meituan.metrics;

import android.app.Application;
import android.text.TextUtils;
import android.util.Log;

import java.util.UUID;

/**
 * 用于防御启动失败的组件
 */
public class LaunchDefender {

    /**
     * Volatile so that the double-checked creation in getInstance publishes a fully built object.
     */
    public static volatile LaunchDefender instance;
    public final LaunchReporter reporter = new LaunchReporter();
    public LaunchContext environment;
    /**
     * Set last in init, only after every check passes; start, ignoreSignals and the reporter do
     * nothing until then.
     */
    public volatile boolean initialized;
    /**
     * True only after the defender library loaded and nativeInit returned; ignoreSignals calls
     * native code only then.
     */
    public volatile boolean nativeInitialized;
    public long startTime;
    public boolean debug;
    /**
     * Set from enterSafeMode's result; when true, start skips lifecycle registration.
     */
    public boolean degraded;
    public Application application;
    public String launchId;
    public volatile boolean firstLaunch;
    /**
     * On a first launch this comes from the monitor config, otherwise from the stage's stored
     * switch.
     */
    public boolean enabled;
    /**
     * True when checkBackgroundState returns something other than 0 or -1.
     */
    public boolean pullAlive;
    public boolean retryEnabled;

    public static LaunchDefender getInstance() {
        if (instance == null) {
            synchronized (LaunchDefender.class) {
                if (instance == null) {
                    instance = new LaunchDefender();
                }
            }
        }
        return instance;
    }

    /**
     * Checks, in order, the monitor config, token, apk url, stage and main activity name; the
     * first missing one is logged and fails, so init leaves every field unchanged. A null env
     * throws here and is swallowed by init's handlers.
     */
    public final boolean validateConfig(LaunchContext env) {
        if (env.getMonitorConfig() == null) {
            log("env.config() == null, return");
            return false;
        }
        if (TextUtils.isEmpty(env.getToken())) {
            log("config.token() is empty, return");
            return false;
        }
        if (TextUtils.isEmpty(env.getApkUrl())) {
            log("config.appVersion() is empty");
            return false;
        }
        if (env.getStage() == null) {
            log("env.stage() == null");
            return false;
        }
        if (TextUtils.isEmpty(env.getMainActivityName())) {
            log("env.mainActivity() is empty");
            return false;
        }
        return true;
    }

    /**
     * Has an effect only after init; a later start can set degraded again.
     */
    public final void clearDegradedFlag() {
        if (initialized) {
            degraded = false;
        }
    }

    /**
     * Native signal handling runs only after init, in the main process, and with the native
     * library initialized; errors from the native call are swallowed.
     */
    public final void ignoreSignals() {
        if (initialized && MetricsUtils.isMainProcess(application) && nativeInitialized) {
            try {
                nativeIgnoreSignal();
            } catch (Throwable e) {
            }
        }
    }

    public final void init(Application application, LaunchContext env) {
        try {
            // Used only for the "Init Done" elapsed-time log.
            startTime = System.currentTimeMillis();
            if (!validateConfig(env)) {
                return;
            }
            this.environment = env;
            this.application = application;
            this.debug = env.isTestEnv();
            // A fresh random id per init; startWithMode passes it through getLaunchId to name the
            // native file.
            this.launchId = UUID.randomUUID().toString();
            // The stage is cast to LaunchDefendStage throughout; a stage of another type makes the
            // cast throw, which the catch below reports.
            this.firstLaunch = ((LaunchDefendStage) env.getStage()).isFirstStart();
            if (firstLaunch) {
                enabled = env.getMonitorConfig().isEnable();
                logDebug("isFirst");
            } else {
                enabled = ((LaunchDefendStage) env.getStage()).isEnabled();
            }
            boolean isMainProcess = MetricsUtils.isMainProcess(application);
            if (isMainProcess) {
                ((LaunchDefendStage) env.getStage()).reportLaunchStart();
            }
            retryEnabled = ((LaunchDefendStage) env.getStage()).isSafeModeEnabled();
            // 启动异常次数少于 3 次时执行
            int exceptionCount = ((LaunchDefendStage) env.getStage()).getLaunchExpCount();
            // A count of -1 skips patching; for example, with protection enabled a count of 2
            // applies the patch and a count of 3 does not.
            if (enabled && exceptionCount != -1 && exceptionCount < 3) {
                ((LaunchDefendStage) env.getStage()).applyPatchOnStartup();
            }
            // 只支持 MainProcess
            if (!isMainProcess) {
                log("Not Main Process, Return");
                return;
            }
            // 处理拉起的情况
            if (MetricsUtils.checkBackgroundState(application) == -1) {
                // The state is checked twice: -1 aborts init with initialized still false, and any
                // other non-zero value marks a pull-alive start.
                log("unknown pull alive state");
                return;
            } else if (MetricsUtils.checkBackgroundState(application) != 0) {
                pullAlive = true;
                log("Pull Alive");
            }
            // Exit info is loaded here only for normal launches; for pull-alive it waits for an
            // enforced start.
            if (enabled && !pullAlive) {
                ((LaunchDefendStage) env.getStage()).loadLastExitInfo();
            }
            log("Init Done: " + (System.currentTimeMillis() - startTime));
            // Set last, so a throw anywhere above leaves the defender uninitialized and start
            // becomes a no-op.
            initialized = true;
        } catch (Throwable e) {
            try {
                String cr = Log.getStackTraceString(e);
                logDebug(cr);
                // Corruption is reported only for launches that are not pull-alive; the nested
                // catch keeps even reporting failures from escaping.
                if (env.getStage() != null && !pullAlive) {
                    ((LaunchDefendStage) env.getStage()).reportCorruption(cr);
                }
            } catch (Throwable ignored) {
                // 禁止任何形式的异常抛出
            }
        }
    }

    public final String getLaunchId() {
        // Returns a fixed placeholder before init has generated an id.
        if (TextUtils.isEmpty(launchId)) {
            return "empty-launch-id";
        }
        return launchId;
    }

    public final void logDebug(String message) {
        // Prints only in a test environment; log prints unconditionally.
        if (debug) {
            System.out.println("LD Main:  \t\t" + message);
        }
    }

    /**
     * Runs the non-enforced path, then initializes the safety cushion even when startWithMode
     * returned early.
     */
    public final void start() {
        startWithMode(false);
        // 启动安全气囊
        SafetyCushion.getInstance().init(application);
    }

    /**
     * Enforce is accepted only for pull-alive starts, and a pull-alive start without enforce only
     * adds instrumentation. So the full defense runs for normal starts with enforce false or
     * pull-alive starts with enforce true.
     */
    public final void startWithMode(boolean enforce) {
        try {
            if (!initialized) {
                log("Start: not init");
                return;
            }
            if (!enabled) {
                log("Disable");
                return;
            }
            if (!pullAlive && enforce) {
                log("Start: Illegal Call, return");
                return;
            }
            // 非主动调用的拉活场景，直接返回
            if (pullAlive && !enforce) {
                ((LaunchDefendStage) environment.getStage()).addInstrumentation();
                log("Start (Non-Voluntary PullAlive), return");
                return;
            }
            log("Start+");
            long start = System.currentTimeMillis();
            LaunchDefendStage stage = (LaunchDefendStage) environment.getStage();
            if (pullAlive && enforce) {
                // Loads the exit info that init skipped for a pull-alive start.
                stage.loadLastExitInfo();
            }
            // 加载初始化
            if (stage.loadDefenderLibrary()) {
                // The native side gets the path of the stage file named by the launch id; the flag
                // is set only if nativeInit returns normally.
                nativeInit(stage.getFile(getLaunchId()).getAbsolutePath());
                nativeInitialized = true;
            }
            // 判断正在 Defending
            if (stage.isDefending()) {
                // When the stage is already defending, corruption is reported with no stack and
                // the method returns before beginDefend.
                stage.reportCorruption(null);
                log("Start: corruption");
                return;
            }
            // A throw between beginDefend and endDefend skips endDefend and goes to the catch.
            stage.beginDefend();
            // 启动失败检测逻辑
            boolean restart = stage.isLaunchNotRunning();
            // restart is read before beginLaunch runs, so beginLaunch cannot change it.
            stage.beginLaunch();
            if (!restart) {
                // With a clean threshold of 3 and a safe-mode threshold of 5: counts 1–2 only
                // report, 3 cleans the cache, 4 does nothing, and 5 or more enters safe mode if
                // retry is enabled.
                int count = stage.updateExceptionCount();
                logDebug("Start: Failed Count: " + count);
                int threshold = stage.getCleanThreshold();
                if (count < threshold) {
                    stage.reportException(count);
                } else if (count == threshold) {
                    stage.cleanCache(count);
                } else if (retryEnabled && count >= stage.getSafeModeThreshold()) {
                    degraded = stage.enterSafeMode(count);
                }
            }
            // Lifecycle registration is skipped for degraded starts and for enforced pull-alive
            // starts.
            if (!degraded && !pullAlive) {
                stage.registerLifecycle();
            }
            stage.endDefend();
            log("Start-: " + (System.currentTimeMillis() - start));
        } catch (Throwable e) {
            // 禁止任何形式的异常抛出
            try {
                // Reports the stack as corruption; if that also fails, the stack is only printed.
                LaunchDefendStage stage = (LaunchDefendStage) environment.getStage();
                stage.reportCorruption(Log.getStackTraceString(e));
            } catch (Throwable ignore) {
                log("Start:report: " + Log.getStackTraceString(e));
            }
        }
    }

    private native void nativeInit(String path);

    private native void nativeIgnoreSignal();

    public final void log(String tag) {
        System.out.println("LD Main:  \t\t" + tag);
    }

    /**
     * Each report method is synchronized on this reporter and forwards to the stage only after
     * init in the main process; earlier values are dropped, not queued. It reads the static
     * instance directly, so getInstance must have run first.
     */
    public static final class LaunchReporter {

        public final synchronized void reportCrash(CrashRecord log) {
            if (instance.initialized && MetricsUtils.isMainProcess(instance.application)) {
                IStage stage = LaunchDefender.getInstance().environment.getStage();
                ((LaunchDefendStage) stage).setHornConfig(log);
            }
        }

        public final synchronized void reportDeviceLevel(IStage.DeviceLevelEnum data) {
            if (instance.initialized && MetricsUtils.isMainProcess(instance.application)) {
                IStage stage = LaunchDefender.getInstance().environment.getStage();
                ((LaunchDefendStage) stage).setDeviceLevel(data);
            }
        }

        public final synchronized void reportLaunchInfo(String launchInfo) {
            if (instance.initialized && MetricsUtils.isMainProcess(instance.application)) {
                IStage stage = LaunchDefender.getInstance().environment.getStage();
                ((LaunchDefendStage) stage).setLaunchInfo(launchInfo);
            }
        }

        public final synchronized void reportUuid(String uuid) {
            if (instance.initialized && MetricsUtils.isMainProcess(instance.application)) {
                IStage stage = LaunchDefender.getInstance().environment.getStage();
                ((LaunchDefendStage) stage).setUuid(uuid);
            }
        }

        public final synchronized void reportExtraInfo(String userId) {
            if (instance.initialized && MetricsUtils.isMainProcess(instance.application)) {
                IStage stage = LaunchDefender.getInstance().environment.getStage();
                ((LaunchDefendStage) stage).setUserId(userId);
            }
        }

        /**
         * 1: 拉活 0: 正常启动 -1: 未初始化, 不支持调用.
         */
        public final int getPullAliveState() {
            return instance.initialized ? (instance.pullAlive ? 1 : 0) : -1;
        }
    }

    public final Application getApplication() {
        return application;
    }

    public final LaunchContext getEnvironment() {
        return environment;
    }

    public final LaunchReporter getReporter() {
        return reporter;
    }

    public final boolean isInitialized() {
        return initialized;
    }

    public final boolean isDebug() {
        return debug;
    }

    public final boolean isFirstLaunch() {
        return firstLaunch;
    }

    public final boolean isDegraded() {
        return degraded;
    }
}

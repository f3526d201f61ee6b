/*
 * Entry point of the crash reporter: a lazily created singleton whose init wires up the crash
 * handler and starts report scheduling. init keeps the application context and config, builds the
 * static CrashEnvironment and initialises CrashHandler. On the manager's first start, it queues
 * one immediate send and a fixed-rate task every 60 seconds, or 5 in debug mode. The environment
 * and callback are static and shared by the whole process. addListener needs init to have run
 * first, and setDebugMode only matters if it is called before init schedules the tasks.
 */
package com.meituan.crashreporter;

import android.content.Context;

import com.meituan.android.common.metricx.AppInfo;
import com.meituan.android.common.metricx.helpers.context.AppContextHolder;
import com.meituan.android.common.metricx.task.ThreadManager;
import com.meituan.android.common.metricx.utils.Logger2;
import com.meituan.crashreporter.container.ContainerEntry;
import com.meituan.crashreporter.container.ContainerRegistry;
import com.meituan.crashreporter.crash.CrashHandler;
import com.sankuai.common.utils.ProcessUtils;

public final class CrashReporter {
    public static volatile boolean is64Bit;
    public static boolean debugMode = false;
    public static CrashReporter instance;
    public static CrashEnvironment environment;
    public static CrashReporterCallback callback;
    public ReporterConfig config;

    public static CrashReporter getInstance() {
        // The re-check inside the lock stops two threads that arrive at the same time from each
        // creating an instance.
        if (instance == null) {
            synchronized (CrashReporter.class) {
                if (instance == null) {
                    instance = new CrashReporter();
                }
            }
        }
        return instance;
    }

    public final ReporterConfig getConfig() {
        // A DefaultConfig is used when init has not set a config, or was given null.
        if (config == null) {
            config = new DefaultConfig();
        }
        return config;
    }

    /**
     * Returns "" instead of the base class's null for the legacy fields.
     */
    public static final class DefaultConfig extends ReporterConfig {
        @Override
        public final String getLegacyUserId() {
            return "";
        }

        @Override
        public final String getLegacyAppKey() {
            return "";
        }
    }

    public Context context;

    public final CrashReporter init(final Context context, final ReporterConfig config) {
        // The context field marks completed init. Later calls return at once and ignore the config
        // they are given.
        if (this.context != null) {
            return this;
        }
        is64Bit = ProcessUtils.is64Bit();
        AppInfo.crashReporter = config;
        AppContextHolder.INSTANCE.init(context);
        // The application context is stored rather than the argument, so a passed Activity is not
        // kept alive.
        this.context = context.getApplicationContext();
        this.config = config;
        environment = new CrashEnvironment(this.context, config);
        CrashHandler.getInstance().init(context);
        Logger2.info("Metrics.CrashReporter","start CrashStatisticsManager");
        ReportManager2 manager = ReportManager2.getInstance();
        if (!manager.started) {
            // The callback is set before any task is queued, so the first send can already use it.
            manager.crashCallback = getInstance().getConfig().createCrashCallback();
            ThreadManager.getInstance().execute(new InitReportTask(manager));
            Logger2.debug("Metrics.CrashReporterManager", "\u5f00\u59cb\u5b9a\u671f60s\u4e0a\u62a5");
            // Milliseconds. debugMode is read only here, so it must be set before init to take
            // effect.
            int interval = debugMode ? 5000 : 60000;
            ThreadManager threadManager = ThreadManager.getInstance();
            RegularReportTask regularTask = new RegularReportTask(manager);
            long period = interval;
            // The first periodic run starts one period after the immediate send queued above.
            threadManager.postAtFixedRate(regularTask, period, period);
            manager.started = true;
        }
        Logger2.info("Metrics.CrashReporter","startReportRegular");

        return this;
    }


    public static CrashEnvironment getEnvironment() {
        return environment;
    }

    public static ContainerEntry getContainer(String uuid) {
        return ContainerRegistry.getInstance().getContainer(uuid);
    }

    public static void setCallback(CrashReporterCallback callback) {
        CrashReporter.callback = callback;
    }

    /**
     * 手动上报异常
     */
    public static void reportException(Throwable throwable, String phase) {
        CrashHandler.getInstance().reportException(throwable, phase);
    }

    public static void reportThrowable(final Throwable throwable, String phase) {
        // Same delegation as reportException.
        CrashHandler.getInstance().reportException(throwable, phase);
    }

    public final String getLegacyAppKey() {
        // Replacing inside an empty literal always yields "".
        return "".replace("key-", "");
    }

    /**
     * 注册一个监听器
     */
    public final void addListener(CrashInfoListener listener) {
        // environment is null until init runs, so a call before init throws NullPointerException.
        environment.registerListener(listener);
    }

    /**
     * 开启调试模式后，定期上报的间隔由60秒缩短为5秒
     */
    public final CrashReporter setDebugMode(boolean enable) {
        debugMode = enable;
        return this;
    }
}

/*
 * Installs itself as the process's default uncaught exception handler, writes a tombstone report
 * for the first Java crash, and then passes each exception on to the handler that was default
 * before it. Only one thread writes the report: threads that crash later poll until
 * javaCrashWritten is set, and only then forward their exception. While the tombstone is written,
 * a second crash file collects a trail of stage labels, so a write that stops partway still shows
 * the last stage it reached. The tombstone holds a marker line and the stack, and, when
 * config.enabled is set, key and value line pairs, extra stacks, dumps and extra info. init must
 * run before a crash, because writeCrashReport reads context and config.
 */
package com.meituan.snare;

import android.content.Context;
import android.os.Build;
import android.os.Looper;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.dianping.agentsdk.pagecontainer.WebViewInfoUtils;
import com.meituan.android.common.metricx.AppInfo;
import com.meituan.android.common.metricx.helpers.context.AppContextHolder;
import com.meituan.android.common.metricx.helpers.PageStateHelper;
import com.meituan.android.common.metricx.helpers.PageTraceHelper;
import com.meituan.android.common.metricx.koom.Koom;
import com.meituan.android.common.metricx.InfoProviderHolder.InfoProvider;
import com.meituan.android.common.metricx.InfoProviderHolder;
import com.meituan.android.common.metricx.utils.AppVersionUtils;
import com.meituan.android.common.metricx.utils.LogcatUtils;
import com.meituan.android.common.metricx.utils.Logger2;
import com.meituan.crashreporter.CrashReporter;
import com.meituan.crashreporter.DfpidProvider;
import com.meituan.metrics.MetricsRuntime;
import com.meituan.metrics.util.DeviceUtil;
import com.sankuai.common.utils.ProcessUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.RandomAccessFile;
import java.io.StringWriter;
import java.lang.Thread.UncaughtExceptionHandler;
import java.util.Date;
import java.util.concurrent.TimeoutException;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * 处理Java异常
 *
 */
public final class CrashHandler implements Thread.UncaughtExceptionHandler {
    /**
     * Written after the stack, and again before the extra info block, to separate the sections of
     * the tombstone.
     */
    final static String HEADER_DIVIDER = "--- --- --- --- --- --- --- --- --- --- --- --- --- --- --- ---";
    public static final CrashHandler instance = new CrashHandler();
    /**
     * compareAndSet from true to false lets exactly one crashing thread become the writer; the
     * flag is never reset, so any later crash in the process only waits.
     */
    public static final AtomicBoolean firstCrash = new AtomicBoolean(true);
    /**
     * Volatile so that the polling loop in uncaughtException sees the write made at the very end
     * of writeCrashReport, the only place it becomes true.
     */
    public static volatile boolean javaCrashWritten = false;
    /**
     * Shared progress label: code assigns it as each section finishes, and flushStage appends its
     * current value to the crash file.
     */
    public static String stage = "";
    public Context context;
    public CrashConfig config;
    /**
     * Default handler found by init; every crash except the ignored watchdog timeout is forwarded
     * to it, and nothing is forwarded while it is null.
     */
    public UncaughtExceptionHandler defaultHandler = null;

    public final void init(Context context, CrashConfig config) {
        // Context and config are replaced on every call, even when the handler is already
        // installed.
        this.context = context;
        this.config = config;
        UncaughtExceptionHandler defNav = Thread.getDefaultUncaughtExceptionHandler();
        // Once a previous handler is stored, later calls skip installing; installing again would
        // read this handler back as the previous one and forward each crash to itself.
        if (defaultHandler == null) {
            defaultHandler = defNav;
            Thread.setDefaultUncaughtExceptionHandler(this);
        }
    }

    /**
     * 收到异常
     */
    @Override
    public final void uncaughtException(Thread thread, Throwable ex) {
        // Any failure while choosing or writing is caught, so the exception still reaches the
        // previous handler below.
        try {
            // This timeout returns before the forwarding step, so it is neither written to a
            // report nor passed to the previous handler.
            if (TextUtils.equals(thread.getName(), "FinalizerWatchdogDaemon") && ex instanceof TimeoutException) {
                Logger2.info("Metrics.JavaCrashHandler", "ignore FinalizerWatchdogDaemon timeout exception");
                return;
            }
            // The first thread to get here writes the report; every other crashing thread takes
            // the waiting branch.
            if (firstCrash.compareAndSet(true, false)) {
                writeCrashReport(thread, ex);
            } else {
                Logger2.debug("Metrics.JavaCrashHandler", "second thread start crash");
                // Polls every 500 ms until the writer finishes; an interrupt is only printed and
                // polling goes on, so the previous handler sees this crash only after the report
                // is complete.
                while (!javaCrashWritten) {
                    Logger2.debug("Metrics.JavaCrashHandler",
                            "wait first thread write complete, second crashInfo: " + ex.getMessage());
                    try {
                        Thread.sleep(500);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            }
        } catch (Throwable e) {
            Logger2.error("Metrics.JavaCrashHandler", "exception when handleException", e);
        }

        // 交给之前的默认处理器
        if (defaultHandler != null) {
            // Reached by the writing thread and the waiting threads alike.
            defaultHandler.uncaughtException(thread, ex);
        }
    }

    /**
     * 写入崩溃内容到文件
     */
    public final void writeCrashReport(Thread thread, Throwable ex) {
        // Runs on the crashing thread and writes in a fixed order: open the stage file, build the
        // stack text, write the tombstone, close both files, then hand the stack to saveCrashInfo
        // and release any waiting threads.
        Logger2.debug("Metrics.JavaCrashHandler", "first thread start crash");
        System.out.println("Crash GUID: " + FileLocator.instance.getCrashUuid("Java-crash"));
        // Taken before any file work, so the Crash time field does not include the time spent on
        // the dumps below.
        Date crashDate = new Date();

        File crashFile = new File(FileLocator.instance.getCrashFilePath("Java-crash"));
        RandomAccessFile crashAccessor = null;
        // If opening fails, crashAccessor stays null and flushStage does nothing, but the
        // tombstone is still written. Mode "rws" makes each write reach storage before it returns.
        try {
            crashAccessor = new RandomAccessFile(crashFile, "rws");
        } catch (Throwable throwable) {
        }

        stage = "File Create";
        flushStage(crashAccessor);

        String path = FileLocator.instance.getTombstonePath("Java-crash");
        File javaCrashFile = new File(path);
        String javaStack;
        // A stack overflow keeps only the first 50 and last 50 frames. With 1024 frames, indices 0
        // to 49 and 974 to 1023 are kept; with 70 frames, all are kept (0 to 49, then 50 to 69)
        // and the omit marker still goes between them.
        if (ex instanceof StackOverflowError) {
            StringBuilder sb = new StringBuilder();
            sb.append(ex.toString()).append("\n");
            StackTraceElement[] stackTraceElements = ex.getStackTrace();
            int preHalfLength = Math.min(stackTraceElements.length, 50);
            for (int i = 0; i < preHalfLength; i++) {
                sb.append("    at ").append(stackTraceElements[i].toString()).append("\n");
            }
            sb.append("====== omit intermediate stacktrace =====\n");
            // What is left after the first half, capped at 50; with 30 frames, pre is 30 and this
            // is 0, so only the marker follows.
            int postHalfLength = Math.min(stackTraceElements.length - preHalfLength, 50);
            for (int i = stackTraceElements.length - postHalfLength; i < stackTraceElements.length; i++) {
                sb.append("    at ").append(stackTraceElements[i].toString()).append("\n");
            }
            javaStack = sb.toString();
        } else {
            // Other throwables use the full printStackTrace text, which includes any "Caused by"
            // chains.
            StringWriter sw = new StringWriter();
            PrintWriter pw = new PrintWriter(sw);
            ex.printStackTrace(pw);
            javaStack = sw.toString();
        }

        RandomAccessFile javaCrashAccessor = null;
        boolean javaCrashFileWriteSuccess = false;
        try {
            // The marker and the stack are written before anything else, so the stack is already
            // on disk if a later step throws.
            javaCrashAccessor = new RandomAccessFile(javaCrashFile, "rws");
            javaCrashAccessor.write("****************Tombstone****************".getBytes("UTF-8"));
            javaCrashAccessor.write("\n".getBytes("UTF-8"));
            javaCrashAccessor.write(javaStack.getBytes("UTF-8"));
            // Set once the stack is written; later failures do not clear it, and it is passed to
            // saveCrashInfo.
            javaCrashFileWriteSuccess = true;

            // If this throws, control jumps to the catch below and the header section is skipped.
            CrashCore.instance.prepare();

            stage = "File init";

            // When disabled, the tombstone holds only the marker and the stack.
            if (config.enabled) {
                javaCrashAccessor.write(HEADER_DIVIDER.getBytes("UTF-8"));
                javaCrashAccessor.write("\n".getBytes("UTF-8"));

                int pid = android.os.Process.myPid();
                int tid = android.os.Process.myTid();
                String threadName = thread.getName();
                String crashTime = CrashRecorder.getInstance().dateFormat.format(crashDate);
                boolean currentForeground = PageTraceHelper.getInstance().isForeground();
                String appState = (currentForeground) ? "onForeground" : "onBackground";
                // Each field takes two lines, the key and then the value, through writeField or
                // writeFieldObject; a write error jumps to the outer catch.
                writeField(javaCrashAccessor, "Crash type", "java");
                writeField(javaCrashAccessor, "Crash UUID", FileLocator.instance.getCrashUuid("Java-crash"));
                writeField(javaCrashAccessor, "Start time",
                        CrashRecorder.getInstance().startTime);
                writeField(javaCrashAccessor, "Crash time", crashTime);
                writeFieldObject(javaCrashAccessor, "Pid", pid);
                writeField(javaCrashAccessor, "Process name", config.processName);
                writeFieldObject(javaCrashAccessor, "Tid", tid);
                writeField(javaCrashAccessor, "Thread name", threadName);

                String appVersion;
                InfoProvider infoProvider = InfoProviderHolder.InstanceHolder.instance.provider;
                // App version comes from the info provider, else AppInfo.snare, else the package
                // version name.
                if (infoProvider != null && !TextUtils.isEmpty(infoProvider.getAppVersion())) {
                    appVersion = infoProvider.getAppVersion();
                } else if (AppInfo.crashReporter != null && !TextUtils.isEmpty("")) {
                    appVersion = "";
                } else {
                    CrashConfig appConfig = AppInfo.snare;
                    appVersion = appConfig != null && !TextUtils.isEmpty(appConfig.getAppVersion())
                            ? AppInfo.snare.getAppVersion()
                            : AppVersionUtils.getVersionName(AppContextHolder.INSTANCE.getContext());
                }
                writeField(javaCrashAccessor, "App version", appVersion);
                writeField(javaCrashAccessor, "processABI", NativeCrashHandler.aarch());

                writeField(javaCrashAccessor, "dfpid", DfpidProvider.getInstance().getDfpid());
                writeField(javaCrashAccessor, "maxMemApp", DeviceUtil.getAppMaxMemory(context));
                writeField(javaCrashAccessor, "totalMemPhone", DeviceUtil.getPhoneTotalMemory(context));
                writeField(javaCrashAccessor, "totalMemApp", DeviceUtil.getAppTotalMemory());
                writeField(javaCrashAccessor, "App state", appState);

                writeField(javaCrashAccessor, "Chrome version", WebViewInfoUtils.getChromeVersion(context));

                writeField(javaCrashAccessor, "WebView PackageName", WebViewInfoUtils.getWebViewPackageName(context));

                writeField(javaCrashAccessor, "APK Hash", config.getApkHash());

                writeFieldObject(javaCrashAccessor, "Rooted", DeviceUtil.isRooted());

                writeFieldObject(javaCrashAccessor, "API level", Build.VERSION.SDK_INT);
                writeField(javaCrashAccessor, "OS version", Build.VERSION.RELEASE);
                writeField(javaCrashAccessor, "ABI list", DeviceUtil.getAbiList());
                writeField(javaCrashAccessor, "Manufacturer", Build.MANUFACTURER);
                writeField(javaCrashAccessor, "Brand", Build.BRAND);
                writeField(javaCrashAccessor, "Model", Build.MODEL);
                writeField(javaCrashAccessor, "Build fingerprint", Build.FINGERPRINT);
                writeField(javaCrashAccessor, "MRN JS Details", "");

                // The OOM page is only recorded when CrashReporter reports a 32-bit process.
                if (!CrashReporter.is64Bit) {
                    writeField(javaCrashAccessor, "OOMPage", PageStateHelper.getInstance().getOomPage());
                }
                writeFieldObject(javaCrashAccessor, "appLaunched", PageStateHelper.getInstance().getAppLaunched());
                // Failures in these two fields are swallowed, so the later sections are still
                // written; other field failures end the header.
                try {
                    writeField(javaCrashAccessor, "SCLaunchId", "");
                    writeField(javaCrashAccessor, "release change", MetricsRuntime.getInstance().getEventsJson());
                } catch (Throwable throwable) {
                    // ignore
                }
                stage = "Base info";
                flushStage(crashAccessor);
                // Checks the exception and its direct cause only. The heap dump is requested
                // before its result is written as the HprofFile field.
                if (ex instanceof OutOfMemoryError || ex.getCause() instanceof OutOfMemoryError) {
                    Koom.getInstance().dumpHprofData("crash");
                    writeField(javaCrashAccessor, "HprofFile", Koom.getInstance().getHprofResult());
                    stage = "OOM";
                    flushStage(crashAccessor);
                }

                // 主线程的堆栈信息
                Looper mainLooper = Looper.getMainLooper();
                Thread mainThread = mainLooper.getThread();
                // The crashing thread's own stack is already in javaStack, so the main thread's
                // stack is added only when another thread crashed.
                if (thread.getId() != mainThread.getId()) {
                    StringBuilder sb = new StringBuilder();
                    for (StackTraceElement element : mainThread.getStackTrace()) {
                        sb.append("    at ").append(element.toString()).append("\n");
                    }
                    javaCrashAccessor.write("Main thread".getBytes("UTF-8"));
                    javaCrashAccessor.write("\n".getBytes("UTF-8"));
                    javaCrashAccessor.write(sb.toString().getBytes("UTF-8"));
                    javaCrashAccessor.write("\n".getBytes("UTF-8"));
                }
                stage = "Main thread stack trace";

                // 32位进程OOM时记录进程内存映射
                if (!ProcessUtils.is64Bit() && (ex instanceof OutOfMemoryError
                        || ex.getCause() instanceof OutOfMemoryError)) {
                    javaCrashAccessor.write("Memory map".getBytes("UTF-8"));
                    javaCrashAccessor.write("\n".getBytes("UTF-8"));
                    FileInputStream is = null;
                    try {
                        is = new FileInputStream("/proc/" + pid
                                + "/maps");
                        byte[] buffer = new byte[1024 * 1];
                        int actual = 0;
                        // Copies in 1 KB chunks until read returns -1 at end of file.
                        while ((actual = is.read(buffer)) > 0) {
                            javaCrashAccessor.write(buffer, 0, actual);
                        }
                    } catch (IOException e) {
                        // A read failure leaves an "IOException" marker in place of the rest of
                        // the map.
                        javaCrashAccessor.write("IOException".getBytes("UTF-8"));
                    } finally {
                        if (is != null) {
                            // A failure in close is not caught here and goes to the outer catch.
                            is.close();
                        }
                        javaCrashAccessor.write("\n".getBytes("UTF-8"));
                        stage = "OOM";
                    }
                }
                // Flushes either "Main thread stack trace" or, after the memory map, "OOM".
                flushStage(crashAccessor);
                writeField(javaCrashAccessor, "Logcat", LogcatUtils.getLogcatTail(pid, 200));
                stage = "Logcat";

                writeField(javaCrashAccessor, "Memory info", ProcessDumper.dumpMemoryInfo(pid));

                // FD and other-thread dumps are optional and depend on the config flags.
                if (config.dumpFdInfo) {
                    writeField(javaCrashAccessor, "FD info", ProcessDumper.dumpFdInfo(pid));
                }

                if (config.dumpOtherThreads) {
                    writeField(javaCrashAccessor, "Other threads", ProcessDumper.dumpOtherThreads(thread));
                }

                stage = "Other info";

                javaCrashAccessor.write(HEADER_DIVIDER.getBytes("UTF-8"));
                javaCrashAccessor.write("\n".getBytes("UTF-8"));

                // Extra info is built from the same stack text and appended raw, without a key
                // line.
                javaCrashAccessor.write(
                        CrashRecorder.getInstance()
                                .buildExtraInfo(javaStack, true)
                                .getBytes("UTF-8"));
                stage = "Extra Info";
            }
        } catch (Throwable throwable) {
            // A failure partway leaves the partial tombstone in place and records the throwable as
            // one more field, if the file is open.
            if (javaCrashAccessor != null) {
                try {
                    writeField(javaCrashAccessor, "Catch Throwable", throwable.toString());
                } catch (Throwable e) {
                }
            }
            Logger2.error("Metrics.JavaCrashHandler", "java handleException crash when write file",
                    throwable);
        } finally {
            // Writes the final stage, such as "Extra Info" after a full write or the last stage
            // reached before a failure.
            flushStage(crashAccessor);
            if (javaCrashAccessor != null) {
                try {
                    javaCrashAccessor.close();
                } catch (Exception e) {
                }
            }
            if (crashAccessor != null) {
                try {
                    crashAccessor.close();
                } catch (Throwable throwable) {
                }
            }
        }
        // Runs whatever failed above, with the stack and the flag saying whether it reached the
        // tombstone.
        CrashRecorder.getInstance().saveCrashInfo(javaStack, javaCrashFileWriteSuccess, true);
        Logger2.debug("Metrics.JavaCrashHandler", "first thread write completed");
        // Set last, so waiting threads continue only after both files are closed and the crash
        // info is saved.
        javaCrashWritten = true;
    }

    /**
     * A null file or a write error is ignored, so recording progress never interrupts the report
     * itself.
     */
    public final void flushStage(@Nullable RandomAccessFile crashAccessor) {
        if (crashAccessor == null) {
            return;
        }
        try {
            crashAccessor.write(stage.getBytes("UTF-8"));
            crashAccessor.write("\n".getBytes("UTF-8"));
        } catch (Exception e) {
        }
    }

    /**
     * Concatenating with an empty string writes null as "null", an int in decimal such as "12345",
     * and a boolean as "true" or "false"; write errors go back to the caller.
     */
    public final void writeFieldObject(RandomAccessFile crashAccessor, String key, Object value)
            throws Throwable {
        crashAccessor.write(key.getBytes("UTF-8"));
        crashAccessor.write("\n".getBytes("UTF-8"));
        crashAccessor.write(("" + value).getBytes("UTF-8"));
        crashAccessor.write("\n".getBytes("UTF-8"));
    }

    /**
     * A null value is written as the text "null", so every key still has a value line.
     */
    public final void writeField(RandomAccessFile crashAccessor, String key, String value)
            throws Throwable {
        crashAccessor.write(key.getBytes("UTF-8"));
        crashAccessor.write("\n".getBytes("UTF-8"));
        crashAccessor.write((value == null ? "null" : value).getBytes("UTF-8"));
        crashAccessor.write("\n".getBytes("UTF-8"));
    }
}

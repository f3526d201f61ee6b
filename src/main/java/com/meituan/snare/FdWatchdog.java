/*
 * Starts a repeating check of this process's open file descriptor count on the shared
 * TaskScheduler, and when the count reaches a threshold it releases storage channel fds (main
 * process only) and dumps the fd list to a file. start sets the threshold and the main-process
 * flag, which the scan task reads on each run. The class also deletes crash files that no
 * FileMatcher claims.
 */
package com.meituan.snare;

import android.content.Context;
import android.os.Build;

import com.dianping.networklog.Logan;
import com.meituan.android.cipstorage.CIPStorageCenter;
import com.meituan.android.common.metricx.utils.ProcessUtils2;
import com.sankuai.common.utils.ProcessUtils;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;

/**
 * FD泄漏看门狗
 */
public final class FdWatchdog {
    public static final FdWatchdog instance = new FdWatchdog();

    public TaskScheduler.Task scanTask;

    /**
     * Also reassigned in start; it is the delay between the end of one scan and the start of the
     * next.
     */
    public int scanIntervalMillis = 20 * 1000;
    /**
     * The initial value is replaced in start, which derives it from the fd limit.
     */
    public int shrinkThreshold = 800;
    public static boolean isMainProcess = false;

    public final void start(Context context, final CrashConfig config) {
        isMainProcess = ProcessUtils.isMainProcess(context);

        // Raises the limit to at least 1024, caps it at 1024 below API 24, then subtracts 200. A
        // limit of 32768 on API 28 gives 32568; a limit of 512, or 4096 on API 23, gives 824.
        shrinkThreshold = NativeCrashHandler.getFdLimit();
        shrinkThreshold = Math.max(shrinkThreshold, 1024);
        // API 24以下阈值不超过1024
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
            shrinkThreshold = Math.min(shrinkThreshold, 1024);
        }
        shrinkThreshold -= 200;
        scanIntervalMillis = 20 * 1000;

        String scanIntervalLog = "FDWatchdog fdScanIntervalMillis: " + scanIntervalMillis
                + ", fdShrinkThreshold:" + shrinkThreshold;
        System.err.println(scanIntervalLog);
        System.out.println(scanIntervalLog);

        // The task is created only once, on the first call to start; later calls schedule the same
        // instance again.
        if (scanTask == null) {
            scanTask = new TaskScheduler.Task() {
                @Override
                public boolean run() {
                    if (ProcessUtils2.getFdCount(android.os.Process.myPid()) >= shrinkThreshold) {
                        // 执行收缩逻辑
                        if (isMainProcess) {
                            // Only the main process releases storage channel fds; every process
                            // writes the dump below.
                            int released = CIPStorageCenter.releaseRecyclableChannelFd();
                            String infoLog = "FDWatchdog cip release " + released;
                            System.err.println(infoLog);
                            System.out.println(infoLog);
                        }

                        BufferedWriter writer = null;
                        try {
                            File logFile = new File(FileLocator.instance.getFdDumpPath());
                            // FileWriter without append replaces the previous dump on every scan
                            // that crosses the threshold.
                            writer = new BufferedWriter(new FileWriter(logFile));
                            String ret = ProcessDumper.dumpFdInfo(android.os.Process.myPid());
                            writer.write(ret);
                            writer.flush();
                        } catch (Throwable e) {
                            Logan.w("FD WatchDog save2File Exception " + e.getMessage(), 3);
                        } finally {
                            if (writer != null) {
                                try {
                                    writer.close();
                                } catch (Throwable e) {
                                    // ignore
                                }
                            }
                        }
                    }
                    // Always true, so the scheduler keeps running the scan at this interval.
                    return true;
                }
            };
        }
        TaskScheduler.getInstance().schedule(scanIntervalMillis, scanTask);
    }

    /**
     * 清理本地掉落文件
     */
    public final void cleanUnmatchedFiles(FileMatcher[] matchers) {
        // If the list is empty there is nothing to match or delete.
        File[] files = FileLocator.instance.listCrashFiles();
        if (files.length <= 0) {
            return;
        }
        // Each matcher claims at most one file, the first unclaimed match in list order. For files
        // a, b, c, with the first matcher matching a and b and the second matching b, a and b are
        // claimed and c is deleted.
        for (FileMatcher matcher : matchers) {
            for (int i = 0; i < files.length; ++i) {
                File file = files[i];
                if (file == null) {
                    continue;
                }
                if (FileLocator.instance.matches(matcher.pattern, file.getAbsolutePath())) {
                    matcher.markMatched(file);
                    // Nulling the slot keeps a claimed file from being taken by a later matcher
                    // and from being deleted.
                    files[i] = null;
                    break;
                }
            }
        }
        // 删除无用文件
        for (File discard : files) {
            if (discard != null) {
                String path = discard.getAbsolutePath();
                File file = new File(path);
                if (file.exists()) {
                    try {
                        file.delete();
                    } catch (Throwable e) {
                        // ignore
                    }
                }
            }
        }
    }
}

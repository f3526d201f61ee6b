package com.meituan.snare;

import android.system.Os;

import java.io.File;

/**
 * Writes out a process's open file descriptors for a leak report: one "fd -> target" line each.
 */
public final class ProcessDumper {
    private ProcessDumper() {
    }

    public static String dumpFdInfo(int pid) {
        File[] fds = new File("/proc/" + pid + "/fd").listFiles();
        StringBuilder sb = new StringBuilder();
        if (fds == null) {
            return "";
        }
        sb.append("fd count: ").append(fds.length).append('\n');
        for (File fd : fds) {
            String target;
            try {
                target = Os.readlink(fd.getAbsolutePath());
            } catch (Throwable e) {
                target = "?";
            }
            sb.append(fd.getName()).append(" -> ").append(target).append('\n');
        }
        return sb.toString();
    }
}

/*
 * Reads a process's state from /proc and the runtime into plain text: open descriptors with their
 * link targets, the memory and thread-count lines of its status file, and the stacks of the other
 * live threads. The methods share no state and can be called in any order. The two /proc readers
 * never throw: an unreadable file gives "" and an unreadable link gives "?".
 */
package com.meituan.snare;

import android.system.Os;

import java.io.File;
import java.nio.file.Files;
import java.util.Map;

/**
 * Writes out a process's open file descriptors for a leak report: one "fd -> target" line each.
 */
public final class ProcessDumper {
    private ProcessDumper() {
    }

    /**
     * When /proc/<pid>/fd can't be listed (no such process, or no permission), listFiles gives
     * null and the result is "" with no count header. Three open descriptors give "fd count: 3"
     * followed by three "name -> target" lines.
     */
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
                // A descriptor closed between the listing and this read makes readlink throw; that
                // one line gets "?" and the rest of the dump goes on.
                target = Os.readlink(fd.getAbsolutePath());
            } catch (Throwable e) {
                target = "?";
            }
            sb.append(fd.getName()).append(" -> ").append(target).append('\n');
        }
        return sb.toString();
    }

    /** The process's memory lines ("Vm..." and "Threads") of /proc/pid/status; "" when unreadable. */
    public static String dumpMemoryInfo(int pid) {
        StringBuilder sb = new StringBuilder();
        try {
            for (String line : Files.readAllLines(new File("/proc/" + pid + "/status").toPath())) {
                if (line.startsWith("Vm") || line.startsWith("Threads")) {
                    sb.append(line).append('\n');
                }
            }
        } catch (Throwable ignored) {
        }
        return sb.toString();
    }

    /** The stacks of every thread but the crashed one. */
    public static String dumpOtherThreads(Thread crashed) {
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<Thread, StackTraceElement[]> entry : Thread.getAllStackTraces().entrySet()) {
            // Threads are matched by reference, so a null crashed thread keeps every thread in the
            // dump.
            if (entry.getKey() == crashed) {
                continue;
            }
            sb.append('"').append(entry.getKey().getName()).append("\"\n");
            for (StackTraceElement element : entry.getValue()) {
                sb.append("    at ").append(element).append('\n');
            }
        }
        return sb.toString();
    }
}

/*
 * Measures a process's CPU use between two points in time and formats it as text. The constructor
 * records a baseline snapshot from AppCpuTracker. Each sample() takes a fresh snapshot, turns the
 * pair into usage, and keeps the fresh one as the next baseline. formatReport then prints a header
 * with the interval, a summary line for pid built from totals over all threads, and one line per
 * thread. Each of those lines is laid out by printThreadLine, with percentages from printPercent.
 * Until sample() has produced usage, formatReport returns a placeholder message.
 */
package com.meituan.metrics.util;

import android.annotation.SuppressLint;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

public final class CpuUsageReport {

    public final int pid;
    public AppCpuTracker.CpuSnapshot snapshot;
    /**
     * Null until sample() runs with a baseline present; formatReport checks it before doing
     * anything else.
     */
    public AppCpuTracker.CpuReport usage;

    public CpuUsageReport(int pid) {
        this.pid = pid;
        // Baseline for the first sample(), so the first report covers the time since construction.
        snapshot = AppCpuTracker.takeSnapshot();
    }

    @SuppressLint("SimpleDateFormat")
    public final String formatReport() {
        if (usage == null) {
            return "No CPU data available";
        }
        DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS");

        StringWriter stringWriter = new StringWriter();
        // Auto-flush is off, so the flush before reading the buffer is required.
        PrintWriter logWriter = new PrintWriter(stringWriter, false);

        logWriter.println();
        logWriter.print("CPU usage from ");
        logWriter.print(usage.duration);
        logWriter.print("ms ago");
        logWriter.print(" (");
        logWriter.print(dateFormat.format(new Date(usage.startTime)));
        logWriter.print(" to ");
        logWriter.print(dateFormat.format(new Date(usage.endTime)));
        logWriter.print("):");
        logWriter.println();

        // overall pid usage line
        long totalUserTime = 0;
        long totalUserFaults = 0;
        long totalMajorFaults = 0;
        for (AppCpuTracker.ThreadCpuEntry entry : usage.threads) {
            totalUserTime = totalUserTime + entry.cpuTimeMs;
            totalUserFaults = totalUserFaults + entry.minorFaults;
            totalMajorFaults = totalMajorFaults + entry.majorFaults;
        }
        // The tracker gives one CPU time per thread, and the report splits it evenly between the
        // user and kernel columns. The cast applies before the division, so 1001 ms shows as 500 +
        // 500 and the odd millisecond is dropped. Percentages are taken against the interval
        // length.
        printThreadLine(
                logWriter,
                pid,
                "main",
                "R",
                (int) usage.duration,
                (int) totalUserTime / 2,
                (int) totalUserTime / 2,
                (int) totalUserFaults,
                (int) totalMajorFaults);

        // The header is skipped when no threads were sampled, but the summary line above still
        // prints, with zero totals.
        if (!usage.threads.isEmpty()) {
            logWriter.println("thread stats:");
        }
        for (AppCpuTracker.ThreadCpuEntry thread : usage.threads) {
            printThreadLine(
                    logWriter,
                    thread.tid,
                    thread.name,
                    String.valueOf(thread.state),
                    (int) usage.duration,
                    (int) thread.cpuTimeMs / 2,
                    (int) thread.cpuTimeMs / 2,
                    (int) thread.minorFaults,
                    (int) thread.majorFaults);
        }

        logWriter.flush();

        return stringWriter.toString();
    }

    // Prints CPU use for a thread line.
    public final void printThreadLine(
            PrintWriter logWriter,
            int tid,
            String name,
            String state,
            int totaltime,
            int user,
            int kernel,
            int minFaults,
            int majFaults) {

        // A zero interval becomes 1 ms so printPercent never divides by zero; its own zero check
        // is never reached from here.
        final long base = (totaltime == 0 ? 1 : totaltime);

        printPercent(logWriter, user + kernel + 0 + 0 + 0 + 0, base);
        logWriter.print("% ");
        // A negative tid drops the "tid/" prefix, leaving only the name and state.
        if (tid >= 0) {
            logWriter.print(tid);
            logWriter.print("/");
        }
        logWriter.print(name + "(" + state + ")");
        logWriter.print(": ");
        printPercent(logWriter, user, base);
        logWriter.print("% user + ");
        printPercent(logWriter, kernel, base);
        logWriter.print("% kernel");
        // Fault counts print only when positive: 3 minor and 0 major gives " / faults: 3 minor".
        if (minFaults > 0 || majFaults > 0) {
            logWriter.print(" / faults:");
            if (minFaults > 0) {
                logWriter.print(" ");
                logWriter.print(minFaults);
                logWriter.print(" minor");
            }
            if (majFaults > 0) {
                logWriter.print(" ");
                logWriter.print(majFaults);
                logWriter.print(" major");
            }
        }
        logWriter.println();
    }

    /**
     * Prints value/base as a percentage, with one decimal place below 10% and whole numbers from
     * 10% up, and a trailing .0 omitted. It works in tenths of a percent: 37 of 1000 gives 37
     * tenths, floor 3 and remainder 7, printed as 3.7. 250 of 1000 prints 25, and 30 of 1000
     * prints 3. Results are truncated, not rounded, and a zero base prints 0.
     */
    public final void printPercent(PrintWriter logWriter, long value, long base) {
        if (base == 0) {
            logWriter.print("0");
            return;
        }
        long pct = (value * 1000) / base;
        long floor = pct / 10;
        logWriter.print(floor);
        if (floor < 10) {
            pct -= floor * 10;
            if (pct != 0) {
                logWriter.print('.');
                logWriter.print(pct);
            }
        }
    }

    /**
     * Advances the measurement window: usage becomes the difference between the stored baseline
     * and a fresh snapshot, and the fresh snapshot replaces the baseline. Successive calls
     * therefore report consecutive intervals. With no baseline, usage keeps its old value and only
     * the baseline is set.
     */
    public final void sample() {
        AppCpuTracker.CpuSnapshot latestSnapshot = AppCpuTracker.takeSnapshot();
        if (snapshot != null) {
            usage = AppCpuTracker.computeReport(snapshot, latestSnapshot);
        }
        snapshot = latestSnapshot;
    }
}

/*
 * Collects recent logcat lines of one process by running the logcat binary once for each log
 * buffer. appendLogcat builds the command, writes a header naming the buffer and the full command,
 * then copies the lines. Errors while running or reading are swallowed, so a buffer may appear
 * with its header only.
 */
package com.meituan.android.common.metricx.utils;

import android.os.Build;
import android.text.TextUtils;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

public final class LogcatUtils {

    public static String getLogcatTail(int pid, int lineCount) {
        StringBuilder sb = new StringBuilder();
        // Minimum priorities differ by buffer: debug and above for main, warning and above for
        // system, and info and above for events.
        appendLogcat(sb, pid, "main", lineCount, 'D');
        appendLogcat(sb, pid, "system", lineCount, 'W');
        appendLogcat(sb, pid, "events", lineCount, 'I');
        return sb.append("\n").toString();
    }

    public static void appendLogcat(StringBuilder sb, int pid, String buffer, int lineCount, char priority) {
        // logcat can filter by --pid only from API 24 on
        boolean supportsPidFilter = (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N);
        String pidString = Integer.toString(pid);
        String pidToken = " " + pidString + " ";
        List command = new ArrayList();
        command.add("/system/bin/logcat");
        command.add("-b");
        command.add(buffer);
        command.add("-d");
        command.add("-v");
        command.add("threadtime");
        command.add("-t");
        if (!supportsPidFilter) {
            // lines of other processes are dropped afterwards, so read some more
            lineCount = (int) (lineCount * 1.2d);
        }
        command.add(Integer.toString(lineCount));
        if (supportsPidFilter) {
            command.add("--pid");
            command.add(pidString);
        }
        // The trailing filter spec applies the minimum priority to every tag.
        command.add("*:" + priority);
        Object[] array = command.toArray();
        sb.append("--------- tail end of log ");
        sb.append(buffer);
        sb.append(" (");
        sb.append(TextUtils.join(" ", array));
        sb.append(")\n");
        BufferedReader bufferedReader = null;
        Process process = null;
        try {
            process = new ProcessBuilder().command(command).start();
            bufferedReader = new BufferedReader(new InputStreamReader(process.getInputStream()));
            while (true) {
                String line = bufferedReader.readLine();
                if (line == null) {
                    break;
                } else if (supportsPidFilter || line.contains(pidToken)) {
                    sb.append(line);
                    sb.append("\n");
                }
            }
        } catch (Exception e) {
        } finally {
            if (process != null) {
                // The logcat process is destroyed even after an error, so it does not outlive the
                // read.
                process.destroy();
            }
            if (bufferedReader != null) {
                try {
                    bufferedReader.close();
                } catch (IOException e) {
                }
            }
        }
    }

}

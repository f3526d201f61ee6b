/*
 * Every message is appended to an in-memory ring under its lock and then written to Logan, tagged
 * "[prefetch]". The ring keeps only the newest lines, and readers get a copy of it.
 */
package com.dianping.prenetwork;

import android.util.Log;

import com.dianping.networklog.Logan;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

/**
 * The prefetch log: each line goes to Logan, and the last 200 stay for the debug screen.
 */
public final class PrefetchLogger {

    public static final int MAX_LINES = 200;
    private static final LinkedList<String> lines = new LinkedList<>();

    private PrefetchLogger() {
    }

    public static void log(String message) {
        synchronized (lines) {
            lines.add(message);
            if (lines.size() > MAX_LINES) {
                // Drops the oldest line once a 201st arrives.
                lines.removeFirst();
            }
        }
        Logan.w("[prefetch] " + message, 3);
    }

    public static void logException(Throwable e) {
        log(Log.getStackTraceString(e));
    }

    public static List<String> getLines() {
        synchronized (lines) {
            // A copy, so the caller can read it without holding the lock.
            return new ArrayList<>(lines);
        }
    }
}

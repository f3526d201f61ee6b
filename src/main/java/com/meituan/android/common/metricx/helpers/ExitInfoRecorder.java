package com.meituan.android.common.metricx.helpers;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Build;

import com.meituan.android.common.metricx.helpers.context.AppContextHolder;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;

/**
 * Records the last event before a possible exit (e.g. a memory trim) as the process state
 * summary, which the system hands back in this process's ApplicationExitInfo (API 30 and later).
 * Needs the monitors' context (AppContextHolder); without it nothing is recorded.
 */
public final class ExitInfoRecorder {
    /** The system keeps at most 128 bytes of summary. */
    public static final int MAX_SUMMARY_BYTES = 128;
    private static final ExitInfoRecorder instance = new ExitInfoRecorder();

    public static ExitInfoRecorder getInstance() {
        return instance;
    }

    public final void record(String record) {
        Context context = AppContextHolder.INSTANCE.getContext();
        if (record == null || context == null || Build.VERSION.SDK_INT < Build.VERSION_CODES.R) {
            return;
        }
        try {
            byte[] bytes = record.getBytes(StandardCharsets.UTF_8);
            ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            manager.setProcessStateSummary(Arrays.copyOf(bytes, Math.min(bytes.length, MAX_SUMMARY_BYTES)));
        } catch (Throwable ignored) {
        }
    }
}

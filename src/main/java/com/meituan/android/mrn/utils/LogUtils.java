package com.meituan.android.mrn.utils;

import com.meituan.android.mrn.utils.thread.IoUtils;

import java.io.BufferedReader;
import java.io.InputStreamReader;

/** Reads the device log for the MRN debug panel. */
public final class LogUtils {
    public interface LogCallback {
        void onLog(String logStr);
    }

    private static final LogUtils INSTANCE = new LogUtils();

    private LogUtils() {
    }

    public static LogUtils getInstance() {
        return INSTANCE;
    }

    /**
     * Dumps the lines of the log with this tag at this level or above, on a worker thread, and
     * hands them to the callback; an empty text when the log can't be read.
     */
    public void requestLog(final String tag, final String level, final LogCallback callback) {
        new Thread(() -> {
            StringBuilder text = new StringBuilder();
            BufferedReader reader = null;
            try {
                Process process = new ProcessBuilder("logcat", "-d", "-v", "time", tag + ":" + level, "*:S")
                        .redirectErrorStream(true).start();
                reader = new BufferedReader(new InputStreamReader(process.getInputStream()));
                String line;
                while ((line = reader.readLine()) != null) {
                    text.append(line).append('\n');
                }
            } catch (Exception e) {
                text.setLength(0);
            } finally {
                IoUtils.closeQuietly(reader);
            }
            callback.onLog(text.toString());
        }, "MRNLogReader").start();
    }
}

package com.dianping.networklog.report;

import android.content.Context;

import com.dianping.networklog.util.LogFileKeys;
import com.sankuai.android.jarvis.Jarvis;

import java.util.Map;
import java.util.concurrent.ExecutorService;

/**
 * Keeps the bytes written per log type for the current day: counted in a SizeCounter, saved to
 * LoganPreferences on flush, and started again when the day changes. All work runs on executor.
 */
public final class LogManager {

    public static final LogManager INSTANCE = new LogManager();
    public static final ExecutorService executor = Jarvis.newSingleThreadExecutor("LoganSizeRecord");

    /** What the host hands to register; the record needs nothing from it. */
    public interface Callback {
    }

    public volatile LoganPreferences preferences;
    public volatile SizeCounter sizeCounter;
    public Callback callback;

    private LogManager() {
    }

    public void register(final Context context, Callback callback) {
        this.callback = callback;
        executor.execute(new Runnable() {
            @Override
            public void run() {
                LoganPreferences prefs = new LoganPreferences(context);
                SizeCounter counter = new SizeCounter();
                long today = LogFileKeys.currentDate();
                Map<Integer, Integer> saved = prefs.loadLogTypeSizes();
                if (prefs.getFileCreateTimeDay() == today) {
                    counter.merge(saved);
                } else {
                    // A new day counts from zero; the preferences are shared with the upload
                    // tasks, so only the size entries are reset.
                    if (saved != null) {
                        for (Integer type : saved.keySet()) {
                            counter.increment(type, 0);
                        }
                    }
                    prefs.setFileCreateTimeDay(today);
                }
                sizeCounter = counter;
                preferences = prefs;
            }
        });
    }

    public void recordSize(final int logType, final int writeLength) {
        if (writeLength <= 0) {
            return;
        }
        executor.execute(new Runnable() {
            @Override
            public void run() {
                SizeCounter counter = sizeCounter;
                if (counter != null) {
                    counter.increment(logType, writeLength);
                }
            }
        });
    }

    public void flush() {
        executor.execute(new SizeSaveTask(this));
    }
}

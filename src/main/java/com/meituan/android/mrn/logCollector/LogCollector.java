package com.meituan.android.mrn.logCollector;

import android.app.Activity;
import android.content.Context;

import com.meituan.android.mrn.utils.thread.IoUtils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Writer;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Collects the device log of the tags the debug panel picks into a file in the app's cache, until
 * stopped; paused, it reads on but writes nothing.
 */
public enum LogCollector {
    INSTANCE;

    private Process process;
    private Writer writer;
    private File logFile;
    private volatile boolean started;
    private volatile boolean paused;
    private volatile long written;

    /**
     * Starts a new collection, ending any running one. Each tag of tagMap may give its "level"
     * (V, D, I, W, E); with no tags every line is kept.
     */
    public synchronized void start(Activity activity, Map<String, Map<String, Object>> tagMap) throws IOException {
        stop();
        if (activity == null) {
            throw new IllegalStateException("no activity to collect for");
        }
        Context context = activity.getApplicationContext();
        logFile = new File(context.getCacheDir(), "mrn_log_" + System.currentTimeMillis() + ".txt");
        writer = new FileWriter(logFile);
        written = 0;
        paused = false;
        started = true;
        List<String> command = new ArrayList<>();
        command.add("logcat");
        command.add("-v");
        command.add("time");
        if (tagMap != null && !tagMap.isEmpty()) {
            for (Map.Entry<String, Map<String, Object>> tag : tagMap.entrySet()) {
                Object level = tag.getValue() == null ? null : tag.getValue().get("level");
                command.add(tag.getKey() + ":" + (level == null ? LogCollectorConfig.DEFAULT_LEVEL : level));
            }
            command.add("*:S");
        }
        try {
            process = new ProcessBuilder(command).redirectErrorStream(true).start();
        } catch (IOException e) {
            process = null;
            return;
        }
        final Process reading = process;
        final Writer target = writer;
        new Thread(() -> copy(reading, target), "MRNLogCollector").start();
    }

    private void copy(Process reading, Writer target) {
        BufferedReader reader = new BufferedReader(new InputStreamReader(reading.getInputStream()));
        try {
            String line;
            while ((line = reader.readLine()) != null) {
                synchronized (this) {
                    if (target != writer) {
                        break;
                    }
                    if (!paused && written < LogCollectorConfig.MAX_FILE_BYTES) {
                        target.write(line);
                        target.write('\n');
                        written += line.length() + 1;
                    }
                }
            }
        } catch (IOException ignored) {
        } finally {
            IoUtils.closeQuietly(reader);
        }
    }

    public synchronized void pause() {
        paused = true;
    }

    public synchronized void resume() {
        paused = false;
    }

    /** Ends the collection and closes its file, which getLogFile still names. */
    public synchronized void stop() {
        if (process != null) {
            process.destroy();
            process = null;
        }
        IoUtils.closeQuietly(writer);
        writer = null;
        started = false;
        paused = false;
    }

    public File getLogFile() {
        return logFile;
    }

    public boolean isStarted() {
        return started;
    }

    /** Started, reading the log, and not paused. */
    public boolean isWorking() {
        return started && !paused && process != null;
    }
}

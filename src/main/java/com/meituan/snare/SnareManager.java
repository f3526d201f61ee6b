/*
 * Keeps process-wide crash state in one singleton: the application context, the config, the
 * handler it replaced, and the lists of callbacks and providers that register may grow at any
 * time. init must run before any crash is recorded, because handleCrash reads config and
 * getCrashDir reads context. handleCrash builds the JSON report, collects the provider fields,
 * resets those providers, writes the file and only then notifies the callbacks.
 */
package com.meituan.snare;

import android.content.Context;

import com.meituan.android.common.metricx.AppInfo;

import java.io.File;
import java.io.FileOutputStream;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONObject;

/**
 * Crash capture. init installs the process's uncaught-exception handler: a Java crash is written
 * as one JSON report file into {@link #getCrashDir}, with the fields of every registered
 * CrashInfoProvider, then each CrashCallback is told, and the crash goes on to the handler that
 * was installed before.
 */
public final class SnareManager {
    private static final SnareManager instance = new SnareManager();

    /**
     * Null until the first init, and also the flag that init checks to install the handler only
     * once.
     */
    public Context context;
    public CrashConfig config;
    public Thread.UncaughtExceptionHandler previousHandler;
    /**
     * Copy-on-write lists let register run while a crash is iterating them; the loop walks a
     * snapshot and never throws ConcurrentModificationException.
     */
    public final List<CrashCallback> callbacks = new CopyOnWriteArrayList<>();
    public final List<CrashInfoProvider> providers = new CopyOnWriteArrayList<>();

    public static SnareManager getInstance() {
        return instance;
    }

    /** Only the first call installs the handler; a later one only replaces the config. */
    public final synchronized void init(Context context, CrashConfig config) {
        // The config is replaced on every call, repeat calls included, and published to
        // AppInfo.snare; a null config becomes a default CrashConfig.
        this.config = config == null ? new CrashConfig() : config;
        AppInfo.snare = this.config;
        if (this.context != null) {
            return;
        }
        // The application context is kept so that a short-lived activity isn't held; when
        // getApplicationContext returns null, the given context is kept instead.
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        // Captured before replacing so the crash can still be passed along the chain.
        previousHandler = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler((thread, ex) -> {
            // A failure while writing the report must not stop the previous handler from running.
            try {
                handleCrash(thread, ex);
            } catch (Throwable ignored) {
            }
            if (previousHandler != null) {
                previousHandler.uncaughtException(thread, ex);
            }
        });
    }

    public final void register(CrashCallback callback) {
        if (callback != null) {
            callbacks.add(callback);
        }
    }

    public final void register(CrashInfoProvider provider) {
        if (provider != null) {
            providers.add(provider);
        }
    }

    /** Where crash reports wait for upload. */
    public final File getCrashDir() {
        // Throws NullPointerException before init, because context is still null then.
        return new File(context.getFilesDir(), "snare/crash");
    }

    /** Writes the report of one Java crash and tells the callbacks; returns the file. */
    public final File handleCrash(Thread thread, Throwable ex) throws Exception {
        String uuid = UUID.randomUUID().toString();
        String crashTime = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.US).format(new Date());
        // Only the thrown error or its direct cause counts; an OutOfMemoryError two causes deep
        // gives false.
        boolean isOOM = ex instanceof OutOfMemoryError || ex.getCause() instanceof OutOfMemoryError;
        StringWriter stack = new StringWriter();
        ex.printStackTrace(new PrintWriter(stack));
        JSONObject report = new JSONObject();
        report.put("uuid", uuid);
        report.put("crashType", "java");
        report.put("crashTime", crashTime);
        report.put("threadName", thread.getName());
        report.put("processName", config.processName);
        report.put("isOOM", isOOM);
        report.put("stackTrace", stack.toString());
        // With config disabled, the report keeps only the base fields, and no provider is asked or
        // reset.
        if (config.enabled) {
            List<CrashInfoProvider> done = new ArrayList<>();
            for (CrashInfoProvider provider : providers) {
                try {
                    Map<String, String> info = provider.getCrashInfo(uuid, true);
                    if (info != null) {
                        for (Map.Entry<String, String> entry : info.entrySet()) {
                            // Provider keys share the report object, so a key such as "uuid", or
                            // one given by two providers, overwrites the earlier value; the later
                            // one wins.
                            report.put(entry.getKey(), entry.getValue());
                        }
                    }
                    // Only a provider whose getCrashInfo returned without throwing is reset
                    // afterwards.
                    done.add(provider);
                } catch (Throwable ignored) {
                }
            }
            for (CrashInfoProvider provider : done) {
                try {
                    provider.reset(uuid, true);
                } catch (Throwable ignored) {
                }
            }
        }
        File dir = getCrashDir();
        dir.mkdirs();
        File file = new File(dir, uuid + ".json");
        // A write failure throws out of handleCrash, so the callbacks are then never told.
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(report.toString().getBytes(StandardCharsets.UTF_8));
        }
        for (CrashCallback callback : callbacks) {
            try {
                callback.onCrash(crashTime, isOOM, true);
            } catch (Throwable ignored) {
            }
        }
        return file;
    }
}

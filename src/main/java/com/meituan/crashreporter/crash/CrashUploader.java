/*
 * Stores caught exceptions as pending crash files and starts a background send round for each one.
 * report turns a CrashInfo into JSON, adds the log name and category, and writes it as
 * "<guid>.json" before scheduling ReportManager2. onCrash only logs the crash. ReportListener
 * copies the crash reporter's environment and listener fields into the reports that Snare writes,
 * so those reports carry the same context as the caught ones.
 */
package com.meituan.crashreporter.crash;

import android.content.Context;

import com.meituan.android.common.metricx.task.ThreadManager;
import com.meituan.android.common.metricx.utils.Logger2;
import com.meituan.crashreporter.CrashEnvironment;
import com.meituan.crashreporter.CrashReporter;
import com.meituan.crashreporter.InitReportTask;
import com.meituan.crashreporter.ReportManager2;
import com.meituan.snare.CrashCallback;
import com.meituan.snare.CrashInfoProvider;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * Queues crash reports for the collector: a caught exception becomes one JSON file in
 * {@link #getPendingDir}, and ReportManager2 sends it at once in the background. Crashes that
 * Snare writes are sent by ReportManager2 from Snare's folder.
 */
public final class CrashUploader extends CrashCallback {
    public final Context context;

    public CrashUploader(Context context) {
        // Holding the application context keeps an activity from outliving its screen through this
        // object; the given context is the fallback when there is none.
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public static File getPendingDir(Context context) {
        // Resolves to "<filesDir>/crashreporter/pending", the same folder that ReportManager2
        // reads and writes.
        return new File(context.getFilesDir(), "crashreporter/pending");
    }

    public final void report(CrashInfo crashInfo, String logName, String category) {
        try {
            JSONObject json = crashInfo.toJson();
            json.put("logName", logName);
            json.put("category", category);
            File dir = getPendingDir(context);
            dir.mkdirs();
            // A second report with the same guid overwrites the first, and a null guid gives the
            // file "null.json".
            try (FileOutputStream out = new FileOutputStream(new File(dir, crashInfo.guid + ".json"))) {
                out.write(json.toString().getBytes(StandardCharsets.UTF_8));
            }
            // The round runs on a background thread; if its post fails, the file stays for a later
            // round.
            ThreadManager.getInstance().execute(new InitReportTask(ReportManager2.getInstance()));
        } catch (Throwable t) {
            Logger2.error("Metrics.CrashUploader", "report failed", t);
        }
    }

    @Override
    public final void onCrash(String crashTime, boolean isOOM, boolean isJavaCrash) {
        // Nothing is queued or sent here.
        Logger2.info("Metrics.CrashUploader", "crash at " + crashTime + " waits for the next start's upload");
    }

    /**
     * Puts the fields of CrashReporter's listeners and environment into each report Snare writes.
     */
    public static final class ReportListener extends CrashInfoProvider {
        @Override
        public final Map<String, String> getCrashInfo(String uuid, boolean uncaught) {
            // When there is no environment, Snare gets an empty map.
            Map<String, String> info = new HashMap<>();
            CrashEnvironment environment = CrashReporter.getEnvironment();
            if (environment != null) {
                JSONObject extra = environment.getCrashInfo(uuid, uncaught);
                for (java.util.Iterator<String> keys = extra.keys(); keys.hasNext(); ) {
                    String key = keys.next();
                    // Every value is turned into a string, so a JSON null reads as "null".
                    info.put(key, String.valueOf(extra.opt(key)));
                }
                // Written after the listener fields, so options, appKey and channel replace any
                // listener field with the same key.
                info.put("options", environment.toJson().toString());
                info.put("appKey", environment.getAppKey());
                info.put("channel", environment.getChannel());
            }
            return info;
        }

        @Override
        public final void reset(String uuid, boolean uncaught) {
        }
    }
}

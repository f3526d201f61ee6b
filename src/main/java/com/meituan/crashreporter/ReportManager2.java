/*
 * Runs the sending rounds for crash reports. reportExitInfo queues process exits in memory.
 * reportRegular writes the queued exits as files into the pending folder and then calls send. send
 * collects every .json file from the pending folder and, once Snare has a context, from Snare's
 * crash folder. It then adds device fields to each report and posts the reports one at a time.
 * send is synchronized on the singleton, so two rounds never post the same file at once.
 */
package com.meituan.crashreporter;

import android.app.ApplicationExitInfo;
import android.content.Context;
import android.os.Build;

import com.meituan.android.common.metricx.utils.Logger2;
import com.meituan.crashreporter.crash.CrashCallback;
import com.meituan.crashreporter.crash.CrashUploader;
import com.meituan.snare.SnareManager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import org.json.JSONObject;

/**
 * Sends the waiting crash reports to the collector: the caught-exception reports of CrashUploader
 * and the crash reports Snare wrote. Each report first passes crashCallback; a refused one is
 * dropped, a sent one deleted, and a failed send leaves the rest for the next round. The collector
 * is the system property crashreporter.report.url, else the first upload host of the config.
 */
public final class ReportManager2 {
    /**
     * When this system property is set and non-empty, it takes precedence over the configured
     * upload hosts.
     */
    public static final String URL_PROPERTY = "crashreporter.report.url";
    private static final ReportManager2 instance = new ReportManager2();

    public volatile boolean started;
    public volatile CrashCallback crashCallback;
    /**
     * Guarded by its own monitor; reportExitInfo adds to it and reportRegular drains it.
     */
    public final List<JSONObject> exitInfos = new ArrayList<>();

    public static ReportManager2 getInstance() {
        return instance;
    }

    public static void sendReport(ReportManager2 manager) {
        manager.send();
    }

    /** Queues a foreground exit for the next regular round. */
    public final void reportExitInfo(ApplicationExitInfo info) {
        // ApplicationExitInfo exists only from API 30 (R); on earlier versions, and for a null
        // info, nothing is queued.
        if (info == null || Build.VERSION.SDK_INT < Build.VERSION_CODES.R) {
            return;
        }
        try {
            JSONObject json = new JSONObject();
            // A random uuid later names the exit's pending file, so two exits never overwrite each
            // other.
            json.put("uuid", UUID.randomUUID().toString());
            json.put("crashType", "exit");
            json.put("crashTime", com.meituan.metrics.util.TimeUtil.formatDateTime(info.getTimestamp()));
            json.put("pid", info.getPid());
            json.put("reason", info.getReason());
            json.put("importance", info.getImportance());
            // String.valueOf turns a null description into the text "null", so the key is still
            // present in the report.
            json.put("stackTrace", String.valueOf(info.getDescription()));
            synchronized (exitInfos) {
                exitInfos.add(json);
            }
        } catch (Throwable t) {
            Logger2.error("Metrics.ReportManager2", "exit info", t);
        }
    }

    /** The regular round: queued exits become reports, then everything waiting is sent. */
    public final void reportRegular() {
        // Without a context the reporter has not been initialized, so the round returns at once
        // and queued exits stay queued.
        Context context = CrashReporter.getInstance().context;
        if (context == null) {
            return;
        }
        List<JSONObject> exits;
        synchronized (exitInfos) {
            // The list is copied and cleared under the lock, so file writing happens outside it;
            // exits queued during the write wait for the next round.
            exits = new ArrayList<>(exitInfos);
            exitInfos.clear();
        }
        File dir = CrashUploader.getPendingDir(context);
        dir.mkdirs();
        for (JSONObject exit : exits) {
            // Each exit becomes "<uuid>.json" in the folder that send reads; if one write fails,
            // only that exit is lost and the loop goes on.
            try (FileOutputStream out = new FileOutputStream(new File(dir, exit.optString("uuid") + ".json"))) {
                out.write(exit.toString().getBytes(StandardCharsets.UTF_8));
            } catch (Throwable t) {
                Logger2.error("Metrics.ReportManager2", "exit info", t);
            }
        }
        // When no exits were queued, this round sends nothing, and pending files wait for some
        // other call to send.
        if (!exits.isEmpty()) {
            send();
        }
    }

    public final synchronized void send() {
        Context context = CrashReporter.getInstance().context;
        if (context == null) {
            return;
        }
        List<File> files = new ArrayList<>();
        collect(CrashUploader.getPendingDir(context), files);
        // Snare's folder is read only after its manager has a context; before that, only the
        // pending folder is sent.
        if (SnareManager.getInstance().context != null) {
            collect(SnareManager.getInstance().getCrashDir(), files);
        }
        for (File file : files) {
            JSONObject report;
            try {
                // A file that cannot be read or parsed is deleted, so it does not fail again in
                // every round.
                report = new JSONObject(new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8));
            } catch (Throwable t) {
                file.delete();
                continue;
            }
            // Any crashType other than "native" counts as Java, including a missing type and the
            // "exit" reports written above.
            boolean isJava = !"native".equals(report.optString("crashType"));
            CrashCallback callback = crashCallback;
            // With no callback set, every report is sent; a refused report is deleted and never
            // retried.
            if (callback != null && !callback.shouldReport(report.optString("stackTrace"), isJava)) {
                file.delete();
                continue;
            }
            CrashEnvironment environment = CrashReporter.getEnvironment();
            // A failure while adding these fields is ignored, and the report is sent with whatever
            // was added before it.
            try {
                report.put("appKey", environment != null ? environment.getAppKey() : "");
                report.put("os", "android");
                report.put("osVersion", Build.VERSION.RELEASE);
                report.put("model", Build.MODEL);
                if (environment != null) {
                    report.put("network", environment.getNetworkType());
                    report.put("screen", environment.getScreenSize());
                }
            } catch (Throwable ignored) {
            }
            // If a post fails, the round ends here: this file and all files after it stay on disk
            // for the next call to send.
            if (!post(uploadUrl(), report.toString())) {
                return;
            }
            // A file is deleted only after a 2xx response, and only then is the reporter callback
            // told.
            file.delete();
            CrashReporterCallback reporterCallback = CrashReporter.callback;
            if (reporterCallback != null) {
                reporterCallback.onReport(report);
            }
        }
    }

    static void collect(File dir, List<File> out) {
        // listFiles returns null for a missing or unreadable folder, and that case adds nothing.
        File[] files = dir.listFiles((d, name) -> name.endsWith(".json"));
        if (files != null) {
            for (File file : files) {
                out.add(file);
            }
        }
    }

    static String uploadUrl() {
        String url = System.getProperty(URL_PROPERTY);
        if (url != null && !url.isEmpty()) {
            return url;
        }
        return "https://" + CrashReporter.getInstance().getConfig().getUploadHosts().get(0);
    }

    static boolean post(String url, String body) {
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            // Connect and read each time out after 5 seconds, so a slow collector cannot hold a
            // synchronized round for long.
            connection.setConnectTimeout(5000);
            connection.setReadTimeout(5000);
            connection.setDoOutput(true);
            connection.setRequestMethod("POST");
            connection.setRequestProperty("Content-Type", "application/json; charset=utf-8");
            try (OutputStream out = connection.getOutputStream()) {
                out.write(body.getBytes(StandardCharsets.UTF_8));
            }
            int code = connection.getResponseCode();
            // Only 2xx counts as delivered: 204 returns true, while 302 or 500 returns false and
            // keeps the file.
            return code >= 200 && code < 300;
        } catch (Throwable t) {
            Logger2.error("Metrics.ReportManager2", "upload failed", t);
            return false;
        } finally {
            if (connection != null) {
                // The connection is released on both success and failure.
                connection.disconnect();
            }
        }
    }
}

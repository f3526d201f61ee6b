package com.meituan.android.common.babel;

import android.content.Context;

import com.meituan.android.common.kitefly.Log;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Babel: the log channel of the monitors. Logs queue in memory and go out in batches, as one JSON
 * POST to the collector named by the system property {@code babel.report.url}; while it is unset
 * they stay queued. {@link #e} sends within a few seconds, {@link #g} at once.
 */
public final class a_2 {
    public static final String URL_PROPERTY = "babel.report.url";
    public static final long BATCH_DELAY_MS = 3000;
    public static final int BATCH_SIZE = 50;

    public static volatile Context context;
    public static volatile b_2 provider;
    public static final List<Log> pending = new ArrayList<>();
    public static boolean flushScheduled;
    public static final ExecutorService executor = Executors.newSingleThreadExecutor(r -> {
        Thread thread = new Thread(r, "babel-upload");
        thread.setDaemon(true);
        return thread;
    });

    /** Init: keeps the app context and the info provider; logs queued before this go out too. */
    public static void b(Context ctx, b_2 infoProvider) {
        context = ctx == null ? null : ctx.getApplicationContext();
        provider = infoProvider;
        BabelReporter2.instance = new BabelReporter2();
        schedule(0);
    }

    /** Queues a log for the next batch. */
    public static void e(Log log) {
        if (enqueue(log)) {
            schedule(BATCH_DELAY_MS);
        }
    }

    /** Queues a log built from a tag, details and options. */
    public static void f(String tag, String details, Map<String, ?> option) {
        e(new Log.Builder(details).tag(tag).optional(option).build());
    }

    /** Real-time: queues the log and sends the batch now. */
    public static void g(Log log) {
        if (enqueue(log)) {
            schedule(0);
        }
    }

    static boolean enqueue(Log log) {
        if (log == null) {
            return false;
        }
        synchronized (pending) {
            pending.add(log);
        }
        return true;
    }

    static void schedule(final long delayMs) {
        synchronized (pending) {
            if (flushScheduled && delayMs > 0) {
                return;
            }
            flushScheduled = true;
        }
        executor.execute(() -> {
            if (delayMs > 0) {
                try {
                    TimeUnit.MILLISECONDS.sleep(delayMs);
                } catch (InterruptedException ignored) {
                }
            }
            synchronized (pending) {
                flushScheduled = false;
            }
            flush();
        });
    }

    /** Sends everything queued, BATCH_SIZE logs a request; a failed batch goes back to the queue. */
    static void flush() {
        String url = System.getProperty(URL_PROPERTY);
        if (url == null || url.isEmpty()) {
            return;
        }
        while (true) {
            List<Log> batch;
            synchronized (pending) {
                if (pending.isEmpty()) {
                    return;
                }
                int n = Math.min(BATCH_SIZE, pending.size());
                batch = new ArrayList<>(pending.subList(0, n));
                pending.subList(0, n).clear();
            }
            if (!post(url, batchJson(batch))) {
                synchronized (pending) {
                    pending.addAll(0, batch);
                }
                return;
            }
        }
    }

    static String batchJson(List<Log> batch) {
        JSONObject body = new JSONObject();
        try {
            b_2 info = provider;
            if (info != null) {
                body.put("token", info.f());
                body.put("uuid", info.g());
                body.put("appVersion", info.c());
                body.put("channel", info.e());
                Map<String, Object> extra = info.b();
                if (extra != null) {
                    body.put("env", new JSONObject(extra));
                }
            }
            JSONArray logs = new JSONArray();
            for (Log log : batch) {
                logs.put(log.toJson());
            }
            body.put("logs", logs);
        } catch (Throwable ignored) {
        }
        return body.toString();
    }

    static boolean post(String url, String body) {
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setConnectTimeout(5000);
            connection.setReadTimeout(5000);
            connection.setDoOutput(true);
            connection.setRequestMethod("POST");
            connection.setRequestProperty("Content-Type", "application/json; charset=utf-8");
            try (OutputStream out = connection.getOutputStream()) {
                out.write(body.getBytes(StandardCharsets.UTF_8));
            }
            int code = connection.getResponseCode();
            return code >= 200 && code < 300;
        } catch (Throwable t) {
            return false;
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }
}

package com.dianping.monitor.impl;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The monitors' upload queue: records wait here and go out in one POST (a JSON array) to the
 * monitor server, a few seconds after the first one is queued or at once on flush. The server's
 * address is the system property {@value #URL_PROPERTY}; without it nothing is sent and the
 * newest {@value #MAX_QUEUED} records wait.
 */
final class MonitorUploader {
    static final String URL_PROPERTY = "cat.report.url";
    static final int MAX_QUEUED = 500;
    static final long BATCH_DELAY_MS = 2000;

    static final MonitorUploader INSTANCE = new MonitorUploader();

    private final LinkedList<JSONObject> queue = new LinkedList<>();
    private final ScheduledExecutorService executor = Executors.newSingleThreadScheduledExecutor(r -> {
        Thread t = new Thread(r, "monitor-upload");
        t.setDaemon(true);
        return t;
    });
    private boolean scheduled;

    /** Queues a record; the batch goes out shortly. */
    void add(JSONObject record) {
        synchronized (queue) {
            queue.add(record);
            while (queue.size() > MAX_QUEUED) {
                queue.removeFirst();
            }
            if (scheduled) {
                return;
            }
            scheduled = true;
        }
        executor.schedule(this::upload, BATCH_DELAY_MS, TimeUnit.MILLISECONDS);
    }

    /** Sends what is queued now, off the calling thread. */
    void flush() {
        executor.execute(this::upload);
    }

    /** Sends one record on its own, off the calling thread; the result goes to the callback. */
    void sendNow(JSONObject record, java.util.function.Consumer<Boolean> result) {
        executor.execute(() -> {
            JSONArray body = new JSONArray();
            body.put(record);
            boolean ok = post(body);
            if (!ok) {
                synchronized (queue) {
                    queue.add(record);
                }
            }
            if (result != null) {
                result.accept(ok);
            }
        });
    }

    private void upload() {
        List<JSONObject> batch;
        synchronized (queue) {
            scheduled = false;
            if (queue.isEmpty()) {
                return;
            }
            batch = new ArrayList<>(queue);
            queue.clear();
        }
        JSONArray body = new JSONArray();
        for (JSONObject record : batch) {
            body.put(record);
        }
        if (!post(body)) {
            synchronized (queue) {
                queue.addAll(0, batch);
                while (queue.size() > MAX_QUEUED) {
                    queue.removeFirst();
                }
            }
        }
    }

    static boolean post(JSONArray body) {
        String url = System.getProperty(URL_PROPERTY);
        if (url == null || url.isEmpty()) {
            return false;
        }
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setConnectTimeout(5000);
            connection.setReadTimeout(5000);
            connection.setDoOutput(true);
            connection.setRequestMethod("POST");
            connection.setRequestProperty("Content-Type", "application/json; charset=utf-8");
            try (OutputStream out = connection.getOutputStream()) {
                out.write(body.toString().getBytes(StandardCharsets.UTF_8));
            }
            int code = connection.getResponseCode();
            return code >= 200 && code < 300;
        } catch (Exception e) {
            return false;
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }
}

package com.meituan.android.common.kitefly;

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
 * Kitefly's queue of logs on their way to the collector. Logs wait in memory; a ListUploadTask
 * sends them, BATCH_SIZE a request, as one JSON POST to the URL that the system property
 * babel.report.url names. While it is unset, or a send fails, they stay queued for the next task.
 * A normal log is sent within BATCH_DELAY_MS, a real-time one at once.
 */
public final class LogDispatcher {
    public static final String URL_PROPERTY = "babel.report.url";
    public static final int KIND_NORMAL = 0;
    public static final int KIND_REALTIME = 1;
    public static final long BATCH_DELAY_MS = 3000;
    public static final int BATCH_SIZE = 50;

    private static final LogDispatcher instance = new LogDispatcher();

    /** Adds the sender's environment (token, uuid, ...) to each batch; may be null. */
    public interface EnvProvider {
        void fill(JSONObject batch) throws Exception;
    }

    public final RunnableTask task = new RunnableTask();
    public final LinkedList<Log> pending = new LinkedList<>();
    public volatile EnvProvider envProvider;
    public boolean uploadScheduled;
    public final ScheduledExecutorService executor = Executors.newSingleThreadScheduledExecutor(r -> {
        Thread thread = new Thread(r, "kitefly-upload");
        thread.setDaemon(true);
        return thread;
    });

    public static LogDispatcher getInstance() {
        return instance;
    }

    public final void dispatch(Log log, boolean realtime) {
        if (log == null) {
            return;
        }
        synchronized (pending) {
            pending.add(log);
            if (!realtime) {
                if (uploadScheduled) {
                    return;
                }
                uploadScheduled = true;
            }
        }
        if (realtime) {
            executor.execute(new ListUploadTask(task, KIND_REALTIME, BATCH_SIZE, null));
        } else {
            executor.schedule(new ListUploadTask(task, KIND_NORMAL, BATCH_SIZE, null), BATCH_DELAY_MS, TimeUnit.MILLISECONDS);
        }
    }

    /** Sends whatever is queued now, e.g. once the sender's environment is known. */
    public final void kick() {
        executor.execute(new ListUploadTask(task, KIND_REALTIME, BATCH_SIZE, null));
    }

    public final class RunnableTask {
        /** Sends the queue, count logs a request, until it is empty or a send fails. */
        public final void upload(int kind, int count) {
            if (kind == KIND_NORMAL) {
                synchronized (pending) {
                    uploadScheduled = false;
                }
            }
            String url = System.getProperty(URL_PROPERTY);
            if (url == null || url.isEmpty()) {
                return;
            }
            while (true) {
                List<Log> batch = new ArrayList<>();
                synchronized (pending) {
                    while (!pending.isEmpty() && batch.size() < Math.max(1, count)) {
                        batch.add(pending.removeFirst());
                    }
                }
                if (batch.isEmpty()) {
                    return;
                }
                String body = batchJson(batch);
                if (body == null || !post(url, body)) {
                    synchronized (pending) {
                        pending.addAll(0, batch);
                    }
                    return;
                }
            }
        }

        /** Sends all that is queued now, as a real-time log does. */
        public final void execute() {
            upload(KIND_REALTIME, BATCH_SIZE);
        }

        /** Sends what is queued now, as a tagged flush asks; the tag only names who asked. */
        public final void flush(int kind, int count, String tag) {
            upload(kind, count);
        }

        /** Keeps the queued logs for a later send: they stay queued in memory. */
        public final void persist(int kind, int count) {
            if (kind == KIND_NORMAL) {
                synchronized (pending) {
                    uploadScheduled = false;
                }
            }
        }
    }

    final String batchJson(List<Log> batch) {
        JSONObject body = new JSONObject();
        try {
            EnvProvider env = envProvider;
            if (env != null) {
                env.fill(body);
            }
            JSONArray logs = new JSONArray();
            for (Log log : batch) {
                logs.put(log.toJson());
            }
            body.put("logs", logs);
        } catch (Throwable ignored) {
            return null;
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

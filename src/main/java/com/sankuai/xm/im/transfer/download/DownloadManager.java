package com.sankuai.xm.im.transfer.download;

import com.sankuai.xm.base.util.FileUtils;
import com.sankuai.xm.log.Logger;

import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.PriorityBlockingQueue;

/**
 * The IM kit's media downloads: tasks wait in the order DownloadTaskPolicy gives and run one at a
 * time; a task the policy no longer takes (a week-old message) is dropped. Files are written to a
 * ".tmp" beside the target and renamed when complete.
 */
public final class DownloadManager {
    private static final DownloadManager INSTANCE = new DownloadManager();
    /** The message types fetched without the user asking: voice (2), video (3), picture (4). */
    private static final int[] AUTO_TYPES = {2, 3, 4};

    private final TaskPolicy policy = DownloadTaskPolicy.getInstance();
    private final PriorityBlockingQueue<TransferTask> queue = new PriorityBlockingQueue<>(11, policy.getComparator());
    private final Map<String, Future<?>> running = new ConcurrentHashMap<>();
    private final ExecutorService executor = Executors.newSingleThreadExecutor();
    /** The task being downloaded and the thread running it; guarded by this. */
    private TransferTask current;
    private Thread worker;

    private final java.util.List<Listener> listeners = new java.util.concurrent.CopyOnWriteArrayList<>();

    private DownloadManager() {
    }

    /** Hears each download by its URL: progress in percent, then success (with its path) or failure. */
    public interface Listener {
        void onProgress(String url, int percent);

        void onSuccess(String url, String path);

        void onFailure(String url, int code, String reason);
    }

    public void addListener(Listener listener) {
        listeners.add(listener);
    }

    public static DownloadManager getInstance() {
        return INSTANCE;
    }

    public boolean isAutoDownload(int msgType) {
        for (int type : AUTO_TYPES) {
            if (type == msgType) {
                return true;
            }
        }
        return false;
    }

    /** Queues the task; false when the policy refuses it or its URL is being fetched already. */
    public synchronized boolean addDownload(TransferTask task) {
        if (!policy.isValidTask(task) || task.getUrl() == null || running.containsKey(task.getUrl())) {
            return false;
        }
        queue.add(task);
        running.put(task.getUrl(), executor.submit(this::runNext));
        return true;
    }

    /** Drops or interrupts the download of the URL. */
    public synchronized void stop(String url) {
        if (url == null) {
            return;
        }
        queue.removeIf(task -> url.equals(task.getUrl()));
        if (current != null && url.equals(current.getUrl())) {
            worker.interrupt();
        } else {
            running.remove(url);
        }
    }

    private void runNext() {
        TransferTask task;
        synchronized (this) {
            task = queue.poll();
            current = task;
            worker = Thread.currentThread();
        }
        if (task == null) {
            return;
        }
        try {
            if (!policy.isValidTask(task)) {
                return;
            }
            if (download(task.getUrl(), task.getPath())) {
                if (task.getMessage() != null) {
                    task.getMessage().setFileStatus(8);
                }
                for (Listener listener : listeners) {
                    listener.onSuccess(task.getUrl(), task.getPath());
                }
            } else {
                for (Listener listener : listeners) {
                    listener.onFailure(task.getUrl(), -1, "download failed");
                }
            }
        } finally {
            synchronized (this) {
                current = null;
                running.remove(task.getUrl());
            }
        }
    }

    private boolean download(String url, String path) {
        File tmp = new File(path + ".tmp");
        HttpURLConnection conn = null;
        try {
            conn = (HttpURLConnection) new URL(url).openConnection();
            if (conn.getResponseCode() / 100 != 2) {
                return false;
            }
            long total = conn.getContentLengthLong();
            long done = 0;
            int reported = -1;
            try (InputStream in = conn.getInputStream(); OutputStream out = FileUtils.openOutputStream(tmp.getPath())) {
                byte[] buf = new byte[8192];
                int n;
                while ((n = in.read(buf)) > 0) {
                    if (Thread.currentThread().isInterrupted()) {
                        return false;
                    }
                    out.write(buf, 0, n);
                    done += n;
                    int percent = total > 0 ? (int) (done * 100 / total) : -1;
                    if (percent != reported) {
                        reported = percent;
                        for (Listener listener : listeners) {
                            listener.onProgress(url, percent);
                        }
                    }
                }
            }
            return tmp.renameTo(new File(path));
        } catch (Exception e) {
            Logger.exception("DownloadManager", e, "download failed: " + url);
            return false;
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
            tmp.delete();
        }
    }
}

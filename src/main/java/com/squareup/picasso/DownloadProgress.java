package com.squareup.picasso;

import android.os.SystemClock;

import java.util.concurrent.ConcurrentHashMap;

/**
 * Download progress of image requests, keyed by url. The shared listener hands each step on to the
 * image-load stats listeners as a percentage of the content length (-1 when the length is
 * unknown) with the time since that url's download began.
 */
public final class DownloadProgress {

    public interface Listener {
        void onProgress(String key, long bytesRead, long contentLength, boolean done);
    }

    public static class DefaultListener implements Listener {
        private final ConcurrentHashMap<String, Long> startTimes = new ConcurrentHashMap<>();

        @Override
        public void onProgress(String key, long bytesRead, long contentLength, boolean done) {
            long now = SystemClock.elapsedRealtime();
            Long start = startTimes.putIfAbsent(key, now);
            long duration = start == null ? 0L : now - start;
            if (done) {
                startTimes.remove(key);
            }
            ImageLoadStats stats = new ImageLoadStats();
            stats.originalUrl = key;
            stats.downloadSize = bytesRead;
            int progress = contentLength > 0 ? (int) (bytesRead * 100 / contentLength) : -1;
            ImageLoadStats.notifyProgress(stats, progress, duration);
        }
    }

    private static final DefaultListener listener = new DefaultListener();

    private DownloadProgress() {
    }

    public static Listener getListener() {
        return listener;
    }
}

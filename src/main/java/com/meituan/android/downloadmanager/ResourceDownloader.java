/*
 * Downloads a URL into a directory on a single background thread, so requests from this instance
 * run one after another in the order they were submitted. Bytes go to a ".tmp" sibling of the
 * target path named by DownloadFileUtils. They are checked against an optional MD5 and then
 * renamed into place, so the target file only appears once it is complete. The callback gets
 * onStart, then onProgress and onFinish together at the end, or else onTimeout or onFailed. These
 * calls run on the worker thread, except for the empty-argument failure, which runs on the
 * caller's thread.
 */
package com.meituan.android.downloadmanager;

import android.content.Context;
import android.text.TextUtils;

import com.meituan.android.downloadmanager.callback.DownloadCallback;
import com.meituan.android.downloadmanager.model.DownloadInfo;
import com.meituan.android.downloadmanager.util.DownloadFileUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Downloads resources into a folder, one at a time in the background, under the names of
 * DownloadFileUtils; the file appears only once it is complete.
 */
public final class ResourceDownloader {
    private static final int TIMEOUT_MS = 15000;
    /**
     * Created lazily under double-checked locking; volatile makes other threads see the fully
     * built instance.
     */
    private static volatile ResourceDownloader instance;

    /**
     * One worker thread, so each download waits for the previous one to end.
     */
    private final ExecutorService executor = Executors.newSingleThreadExecutor();

    private ResourceDownloader() {
    }

    public static ResourceDownloader getInstance(Context context) {
        if (instance == null) {
            synchronized (ResourceDownloader.class) {
                if (instance == null) {
                    instance = new ResourceDownloader();
                }
            }
        }
        return instance;
    }

    /**
     * Downloads url into dir; md5, when given, must match the file's. bizTag names the caller in
     * logs.
     */
    public void download(final String url, final String dir, final String md5, final String bizTag, final DownloadCallback callback) {
        // Rejected on the caller's thread before anything is queued; with a null callback this is
        // a silent return.
        if (TextUtils.isEmpty(url) || TextUtils.isEmpty(dir)) {
            if (callback != null) {
                callback.onFailed(new IllegalArgumentException("empty url or dir"));
            }
            return;
        }
        executor.execute(new Runnable() {
            @Override
            public void run() {
                DownloadInfo info = new DownloadInfo();
                info.url = url;
                File target = new File(DownloadFileUtils.getFilePath(dir, url));
                File tmp = new File(target.getPath() + ".tmp");
                HttpURLConnection connection = null;
                try {
                    new File(dir).mkdirs();
                    connection = (HttpURLConnection) new URL(url).openConnection();
                    connection.setConnectTimeout(TIMEOUT_MS);
                    connection.setReadTimeout(TIMEOUT_MS);
                    int code = connection.getResponseCode();
                    // A 404, for example, becomes an IOException here and reaches onFailed through
                    // the general catch.
                    if (code < 200 || code >= 300) {
                        throw new java.io.IOException("http " + code);
                    }
                    // This is -1 when the server sends no length, and also for bodies too large
                    // for an int.
                    info.totalBytes = connection.getContentLength();
                    if (callback != null) {
                        callback.onStart(info);
                    }
                    try (InputStream in = connection.getInputStream(); OutputStream out = new FileOutputStream(tmp)) {
                        byte[] buffer = new byte[8192];
                        int n;
                        while ((n = in.read(buffer)) != -1) {
                            out.write(buffer, 0, n);
                            info.downloadedBytes += n;
                        }
                    }
                    // Compared without regard to case against the lowercase hex digest of the tmp
                    // file; a null or empty md5 skips the check.
                    if (!TextUtils.isEmpty(md5) && !md5.equalsIgnoreCase(fileMd5(tmp))) {
                        throw new java.io.IOException("md5 mismatch");
                    }
                    // The rename is what makes the file visible; if it fails, the catch deletes
                    // the tmp file.
                    if (!tmp.renameTo(target)) {
                        throw new java.io.IOException("cannot move " + tmp);
                    }
                    info.destPath = target.getAbsolutePath();
                    if (callback != null) {
                        callback.onProgress(info);
                        callback.onFinish(info);
                    }
                } catch (SocketTimeoutException e) {
                    // Removes the partial file. This catch comes before the general Exception one
                    // so that timeouts reach onTimeout rather than onFailed.
                    tmp.delete();
                    if (callback != null) {
                        callback.onTimeout(e);
                    }
                } catch (Exception e) {
                    tmp.delete();
                    if (callback != null) {
                        callback.onFailed(e);
                    }
                } finally {
                    if (connection != null) {
                        connection.disconnect();
                    }
                }
            }
        });
    }

    /**
     * Hashes the file in 8 KB chunks and returns lowercase hex, two digits per byte; 0x0f, for
     * example, becomes "0f".
     */
    private static String fileMd5(File file) throws Exception {
        java.security.MessageDigest digest = java.security.MessageDigest.getInstance("MD5");
        try (InputStream in = new java.io.FileInputStream(file)) {
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) != -1) {
                digest.update(buffer, 0, n);
            }
        }
        StringBuilder sb = new StringBuilder();
        for (byte b : digest.digest()) {
            sb.append(String.format("%02x", b & 0xff));
        }
        return sb.toString();
    }
}

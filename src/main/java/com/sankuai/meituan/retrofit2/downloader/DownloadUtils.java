/*
 * Shared helpers for the downloader. They provide a lazily created cached thread pool, a fresh
 * DownloadInfo2 for each request, and a flat report map built from a download's URL, timings,
 * status and error. File helpers move a finished temp file, create parent directories and close
 * streams without throwing.
 */
package com.sankuai.meituan.retrofit2.downloader;

import android.text.TextUtils;
import android.util.Log;

import com.sankuai.android.jarvis.Jarvis;
import com.sankuai.meituan.retrofit2.HttpUrl;
import com.sankuai.meituan.retrofit2.LogUtils;
import com.sankuai.meituan.retrofit2.downloader.exception.DownloadException;

import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.channels.FileChannel;
import java.util.HashMap;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.ExecutorService;

public final class DownloadUtils {
    /**
     * Volatile so the double-checked creation in getExecutor publishes a fully built pool to every
     * thread.
     */
    public static volatile ExecutorService executor;

    /**
     * URL host and path are added only when the URL parses; with no error, error_code is 0 and
     * error_msg is absent. The request must be non-null because business is read unconditionally.
     */
    public static Map<String, Object> buildReportMap(final DownloadInfo2 downloadInfo) {
        final HashMap<String, Object> map = new HashMap<String, Object>();
        if (downloadInfo != null) {
            final HttpUrl url = HttpUrl.parse(downloadInfo.url);
            if (url != null) {
                map.put("url_host", url.host());
                map.put("url_path", url.encodedPath());
            }
            final DownloadInfo2.DownloadRecord downloadRecord = downloadInfo.downloadRecord;
            if (downloadRecord != null) {
                map.put("download_time", downloadRecord.downloadTime);
                map.put("elapsed_time", downloadInfo.downloadRecord.elapsedTime);
            }
            map.put("status", downloadInfo.status);
            final DownloadRequest request = downloadInfo.request;
            if (!TextUtils.isEmpty(request.business)) {
                map.put("business", request.business);
            }
            final DownloadException error = downloadInfo.error;
            Throwable exp = error;
            if (exp != null) {
                String errorMsg = exp.toString();
                int errorCode = -1;
                // error_code comes from the DownloadException. The message comes from its cause: a
                // non-IO cause contributes its full stack trace, while an IO cause keeps the
                // wrapper's toString. Example: a -108 timeout wrapping SocketTimeoutException
                // reports -108 with the wrapper's text.
                if (downloadInfo.error instanceof DownloadException) {
                    exp = downloadInfo.error.getCause();
                    errorCode = downloadInfo.error.getErrorCode();
                }
                if (exp != null) {
                    if (!(exp instanceof IOException)) {
                        errorMsg = Log.getStackTraceString(exp);
                    }
                    // The 500-character cap applies only when a cause exists; without a cause the
                    // text is not trimmed.
                    if (errorMsg.length() > 500) {
                        errorMsg = errorMsg.substring(0, 500);
                    }
                }
                map.put("error_code", errorCode);
                map.put("error_msg", errorMsg);
            } else {
                map.put("error_code", 0);
            }
        }
        return map;
    }

    /**
     * Starts at status 0 with nothing downloaded and a new record to carry timings.
     */
    public static DownloadInfo2 createDownloadInfo(final DownloadRequest request) {
        final DownloadInfo2 downloadInfo2 = new DownloadInfo2(request);
        downloadInfo2.downloadedLength = 0L;
        downloadInfo2.status = 0;
        downloadInfo2.downloadRecord = new DownloadInfo2.DownloadRecord();
        return downloadInfo2;
    }

    public static ExecutorService getExecutor() {
        if (DownloadUtils.executor == null) {
            synchronized (DownloadUtils.class) {
                if (DownloadUtils.executor == null) {
                    DownloadUtils.executor = Jarvis.newCachedThreadPool("retrofit-downloader");
                }
            }
        }
        return DownloadUtils.executor;
    }

    /**
     * Tries a rename first; when that fails, it copies through file channels and then deletes the
     * source, ignoring a failed delete. Streams and channels are closed in all cases, and copy
     * errors propagate to the caller.
     */
    public static void moveFile(final File from, final File to, final LogUtils.Logger logger) throws Exception {
        Objects.requireNonNull(to, "to==null");
        if (from.renameTo(to)) {
            return;
        }
        ensureParentDir(to);
        if (logger != null) {
            logger.log("File.renameTo() false, start copy to:" + to.getPath());
        }
        FileChannel inChannel = null;
        FileChannel outChannel = null;
        FileInputStream fileInputStream = null;
        FileOutputStream fileOutputStream = null;
        try {
            fileInputStream = new FileInputStream(from);
            fileOutputStream = new FileOutputStream(to);
            inChannel = fileInputStream.getChannel();
            outChannel = fileOutputStream.getChannel();
            if (logger != null) {
                logger.log("copy file, size=" + inChannel.size());
            }
            final ByteBuffer buff = ByteBuffer.allocate(1024);
            // flip makes the just-read bytes available to write, and clear resets the buffer for
            // the next read.
            while (inChannel.read(buff) != -1) {
                ((Buffer) buff).flip();
                outChannel.write(buff);
                ((Buffer) buff).clear();
            }
            fileOutputStream.flush();
            if (logger != null) {
                logger.log("copy file complete, from.length=" + from.length() + ", to.length=" + to.length());
            }
            try {
                from.delete();
            } catch (Throwable t) {
            }
        } finally {
            closeQuietly(inChannel);
            closeQuietly(outChannel);
            closeQuietly(fileInputStream);
            closeQuietly(fileOutputStream);
        }
    }

    /**
     * Returns true when the parent already exists or mkdirs succeeds; a file with no parent path
     * throws NullPointerException.
     */
    public static boolean ensureParentDir(final File file) {
        final File parent = file.getParentFile();
        if (!parent.exists()) {
            return parent.mkdirs();
        }
        return true;
    }

    /**
     * Swallows any close exception so cleanup in finally blocks cannot replace the error being
     * propagated.
     */
    public static void closeQuietly(final Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (Exception e) {
            }
        }
    }
}

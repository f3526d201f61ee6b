/*
 * Runs one download on the calling thread. It builds a streaming request from the DownloadRequest,
 * adding a Range header when resuming from a temp file, executes it through the call manager under
 * the info's id, and streams the body to disk. Progress, status, error and timing are written into
 * the shared DownloadInfo2, which the listener and callback then receive. Outcomes are reported to
 * both the callback, via the shared executor, and the listener. Once execution starts, the call is
 * always removed from the manager in the finally block.
 */
package com.sankuai.meituan.retrofit2.downloader;

import com.meituan.met.mercury.load.repository.task.BaseLoadTask;
import com.sankuai.meituan.retrofit2.Header;
import com.sankuai.meituan.retrofit2.Headers2;
import com.sankuai.meituan.retrofit2.LogUtils;
import com.sankuai.meituan.retrofit2.Request;
import com.sankuai.meituan.retrofit2.Response;
import com.sankuai.meituan.retrofit2.ResponseBody;
import com.sankuai.meituan.retrofit2.downloader.exception.DownloadException;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.SocketTimeoutException;

public final class DownloadTask implements Runnable {
    public final DownloadFileManager breakpointStore;
    public final CallManager callManager;
    public final DownloadInfo2 downloadInfo;
    public final DownloadCallback listener;
    public final LogUtils.Logger logger;
    public final DownloadCallback2 callback;
    /**
     * Stays -1 when no response arrives (execute throws or returns null); otherwise it holds the
     * HTTP status, which decides append versus overwrite.
     */
    public int responseCode = -1;

    public DownloadTask(final DownloadInfo2 downloadInfo, final CallManager callManager, final DownloadCallback listener,
                        final LogUtils.Logger logger, final DownloadCallback2 callback,
                        final DownloadFileManager breakpointStore) {
        this.downloadInfo = downloadInfo;
        this.callManager = callManager;
        this.listener = listener;
        this.logger = logger;
        this.callback = callback;
        this.breakpointStore = breakpointStore;
    }

    public final void log(final String msg) {
        if (this.logger != null) {
            this.logger.log(msg);
        }
    }

    /**
     * Hands the notification to the shared downloader executor so the callback runs off this
     * thread; nothing is scheduled when no callback was given.
     */
    public final void notifyCallback(boolean isSuccess) {
        if (this.callback == null) {
            return;
        }
        DownloadUtils.getExecutor().submit(new SuccessNotifyTask(this, isSuccess));
    }

    /**
     * Copies input to destFile in 4 KB chunks and returns the bytes written; forceWrite opens the
     * file in append mode, otherwise the file is truncated first. Both streams are closed even
     * when reading or writing throws.
     */
    public final long writeStream(final File destFile, final InputStream input, final boolean forceWrite)
            throws IOException {
        DownloadUtils.ensureParentDir(destFile);
        BufferedOutputStream out = null;
        long total = 0;
        try {
            out = new BufferedOutputStream(new FileOutputStream(destFile, forceWrite));
            final byte[] buffer = new byte[4096];
            int len = 0;
            while ((len = input.read(buffer)) != -1) {
                out.write(buffer, 0, len);
                total += len;
                // Counts only this pass: when resuming after 1000 saved bytes and receiving 500
                // more, downloadedLength ends at 500, not 1500.
                this.downloadInfo.downloadedLength = total;
                if (this.listener != null) {
                }
            }
            out.flush();
            return total;
        } finally {
            DownloadUtils.closeQuietly(out);
            DownloadUtils.closeQuietly(input);
        }
    }

    @Override
    public final void run() {
        // Recorded first; downloadTime below is measured from this moment.
        this.downloadInfo.downloadRecord.startTime = System.currentTimeMillis();
        this.log("DownloadTask, start download: " + this.downloadInfo);
        final DownloadRequest request = this.downloadInfo.request;
        final Headers2 headersBuilder = com.sankuai.meituan.retrofit2.Headers2.fromMap(request.getHeaders());
        final boolean enableBreakPoint = request.enableBreakPoint;
        File destFile = request.getFile();
        // Resuming writes into a temp file named after the final file, which is moved into place
        // only after a complete write.
        if (enableBreakPoint) {
            destFile = this.breakpointStore.getTempFile(this.downloadInfo.file.getName());
            // This path returns before the try block, so it reports the failure itself instead of
            // relying on the finally block.
            if (destFile == null) {
                this.log("DownloadTask, Create breakpoint file failed, code=-106");
                this.downloadInfo.status = 5;
                this.downloadInfo.error = new DownloadException(-106, "Create breakpoint file failed.");
                this.notifyCallback(false);
                if (this.listener != null) {
                    ((BaseLoadTask) this.listener).onDownloadFailure(this.downloadInfo);
                }
                return;
            }
            long downloadedBytes = 0L;
            // The existing temp file length is the resume offset: 1024 saved bytes give the header
            // Range: bytes=1024-, and a missing file gives bytes=0-.
            if (destFile.exists()) {
                downloadedBytes = destFile.length();
            }
            this.log("DownloadTask, enableBreakPoint == true, with savedBytes=" + downloadedBytes);
            headersBuilder.getHeaders().add(new Header("Range", "bytes=" + downloadedBytes + "-"));
        }
        final Request.Builder reqBuilder = new Request.Builder().headers(headersBuilder.getHeaders())
                .url(request.getUrl()).streaming(true);
        for (final String colorTag : request.getColorTags()) {
            reqBuilder.addColorTag(colorTag);
        }
        final Request req = reqBuilder.build();
        // Status 2 while the request runs; in the steps below 3 marks success and 5 failure.
        this.downloadInfo.status = 2;
        Response<ResponseBody> raw = null;
        try {
            // Keyed by downloadInfo.id, so the manager reuses a call already stored under that id.
            raw = ((RetrofitCallManager) this.callManager).execute(this.downloadInfo.id, req);
            if (raw != null) {
                this.responseCode = raw.code();
            }
            this.log("DownloadTask, responseCode=" + this.responseCode);
            // A null response and a missing body both map to -102; an unsuccessful status with a
            // body maps to -103 and closes that body. Both leave status 5 for the finally block to
            // report.
            if (raw == null || !raw.isSuccessful()) {
                if (raw == null || raw.body() == null) {
                    this.downloadInfo.status = 5;
                    this.downloadInfo.error = new DownloadException(-102, "Download response body is null.");
                } else if (!raw.isSuccessful()) {
                    this.downloadInfo.status = 5;
                    this.downloadInfo.error = new DownloadException(-103,
                            "Download response is not successful.");
                    DownloadUtils.closeQuietly(raw.body());
                }
            } else {
                this.downloadInfo.totalLength = raw.body().contentLength();
                final InputStream in = raw.body().source();
                final BufferedInputStream bis = new BufferedInputStream(in);
                // Resumed data is appended only when the server answers with a partial response
                // (206). A full response overwrites the destination.
                final long writedFileLength = this.writeStream(destFile, bis,
                        enableBreakPoint && this.responseCode == 206);
                this.log("DownloadTask writeFileWithClose, writedFileLength:" + writedFileLength
                        + ", downloadInfo.totalLength:" + this.downloadInfo.totalLength);
                this.downloadInfo.status = 3;
                // Only a temp path ending in .tmp is moved to the final file; if the move throws,
                // the catch block turns it into a failure.
                if (enableBreakPoint && destFile.getPath().endsWith(".tmp")) {
                    DownloadUtils.moveFile(destFile, this.downloadInfo.file, this.logger);
                }
                if (this.downloadInfo.downloadRecord != null) {
                    this.downloadInfo.downloadRecord.downloadTime = System.currentTimeMillis()
                            - this.downloadInfo.downloadRecord.startTime;
                    this.downloadInfo.downloadRecord.elapsedTime = System.currentTimeMillis()
                            - this.downloadInfo.downloadRecord.enqueuedTime;
                }
                this.log("DownloadTask, download completed: " + this.downloadInfo);
                // Success is reported inside the try, so an exception thrown by the listener is
                // caught and reported as a failure as well.
                this.notifyCallback(true);
                if (this.listener != null) {
                    ((BaseLoadTask) this.listener).onDownloadSuccess(this.downloadInfo);
                }
            }
        } catch (Throwable t2) {
            // Every exception is mapped to an error code here, with timeouts becoming -108; the
            // failure itself is reported from the finally block.
            this.downloadInfo.status = 5;
            if (t2 instanceof SocketTimeoutException) {
                this.downloadInfo.error = new DownloadException(-108, "Download timeout", t2);
            } else {
                final String expErrMsg = t2.toString();
                int internalErrorCode = 0;
                // Cronet errors carry an "InternalErrorCode=<n>" part in their message.
                try {
                    // Parses Cronet-style messages: for a message containing ",
                    // InternalErrorCode=-7" the text after '=' parses to -7. Any parse failure is
                    // ignored and leaves the code at 0.
                    if (expErrMsg != null && expErrMsg.startsWith("org.chromium.meituan.net.impl.")) {
                        final String[] split;
                        final String[] expErrMsgs = split = expErrMsg.split(",");
                        final int length = split.length;
                        int l = 0;
                        while (l < length) {
                            final String part = split[l];
                            if (part.trim().startsWith("InternalErrorCode=")) {
                                internalErrorCode = Integer.parseInt(part.substring(part.indexOf(61) + 1));
                                break;
                            }
                            ++l;
                        }
                    }
                } catch (Throwable t) {
                }
                // Negative internal codes are shifted down by 1000, so -7 becomes -1007 and can
                // never equal the -102 to -109 codes used here. Zero, positive or absent codes
                // fall back to -109.
                if (internalErrorCode < 0) {
                    internalErrorCode -= 1000;
                    this.downloadInfo.error = new DownloadException(internalErrorCode, expErrMsg, t2);
                } else {
                    this.downloadInfo.error = new DownloadException(-109,
                            (expErrMsg != null) ? expErrMsg : "Download exception", t2);
                }
            }
        } finally {
            ((RetrofitCallManager) this.callManager).removeCall(this.downloadInfo.id);
            // Reports failure only for status 5, so a completed download is not also reported as
            // failed.
            if (this.downloadInfo.status == 5) {
                this.log("DownloadTask, download error, " + this.downloadInfo.toString());
                if (this.downloadInfo.downloadRecord != null) {
                    this.downloadInfo.downloadRecord.downloadTime = System.currentTimeMillis()
                            - this.downloadInfo.downloadRecord.startTime;
                    this.downloadInfo.downloadRecord.elapsedTime = System.currentTimeMillis()
                            - this.downloadInfo.downloadRecord.enqueuedTime;
                }
                this.notifyCallback(false);
                if (this.listener != null) {
                    ((BaseLoadTask) this.listener).onDownloadFailure(this.downloadInfo);
                }
            }
        }
    }
}

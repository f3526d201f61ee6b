/*
 * Produces destFile, whose MD5 must equal expectMd5, as a task run by its base class's machinery.
 * run first reuses an existing destFile, then a preload file, then an existing brFile checked
 * against brFileMd5, and only downloads brFileUrl when none of these match. After that, copyFile
 * turns brFile into destFile through PrivacyHookHelper.unzipBrotli. The result is checked against
 * expectMd5. Each phase is timed and reported through the listener, which is cast to
 * DDDMonitorReporter. The task ends in exactly one onSuccess or onFailed call, and outcome fields
 * such as cacheType and hasPreloadFile are kept on the task for reporting.
 */
package com.meituan.met.mercury.load.repository.task;

import com.meituan.android.privacy.aop.PrivacyHookHelper;
import com.meituan.met.mercury.load.core.DDLoadParams;
import com.meituan.met.mercury.load.core.DDLoaderException;
import com.meituan.met.mercury.load.core.EventListener2;
import com.meituan.met.mercury.load.core.LoadConfig2;
import com.meituan.met.mercury.load.download.Downloader;
import com.meituan.met.mercury.load.report.DDDMonitorReporter;
import com.meituan.met.mercury.load.utils.FileUtils;

import java.io.File;

/**
 * preloadTag switches the task between two modes. When it is above zero, the task only fetches the
 * intermediate file into preloadFile and stops. Otherwise it also produces destFile.
 */
public final class DownloadBrTask extends BaseLoadTask {
    public final String brFileUrl;
    public final String brFileMd5;
    /**
     * Not final, because run may point it at preloadFile before any download or check uses it.
     */
    public File brFile;

    /**
     * The first argument doubles as the base task's identifier. The remaining arguments fill
     * inherited fields that run reads.
     */
    public DownloadBrTask(String brFileUrl, String brFileMd5, File brFile, String expectMd5, File destFile, int preloadBr, File preloadFile, boolean limitWifi, EventListener2 eventListener, DDLoadParams params) {
        super(eventListener, params, brFileUrl);
        this.brFileUrl = brFileUrl;
        this.brFileMd5 = brFileMd5;
        this.brFile = brFile;
        this.expectMd5 = expectMd5;
        this.destFile = destFile;
        this.preloadTag = preloadBr;
        this.preloadFile = preloadFile;
        this.limitWifi = limitWifi;
    }

    @Override
    public final void run() {
        // prepare is called before any state is read, so it may set up inherited fields used
        // below.
        this.prepare();
        EventListener2 eventListener = this.getEventListener();
        long unFilterDiff;
        // A full cache hit needs both existence and a matching expectMd5. It skips every later
        // phase and records cacheType 1.
        if (this.destFile.exists() && FileUtils.isFileMatchingMd5(this.destFile, this.expectMd5)) {
            this.fileAlreadyCached = true;
            this.cacheType = 1;
            if (eventListener != null) {
                ((DDDMonitorReporter) eventListener).reportStatus(this, 0, "hit cache full file");
            }

            this.onSuccess(this.destFile.length(), 0);
        } else {
            // The tag labels both the download and the conversion reports, so preload runs are
            // told apart.
            this.reportTag = this.preloadTag > 0 ? "preloadBr" : "";
            // A preload file counts only when its MD5 equals brFileMd5, the digest of the
            // intermediate file, not expectMd5. In preload mode this already finishes the task
            // with cacheType 5.
            if (this.preloadFile != null && this.preloadFile.exists() && FileUtils.isFileMatchingMd5(this.preloadFile, this.brFileMd5)) {
                this.hasPreloadFile = 1;
                this.cacheType = 5;
                if (this.preloadTag > 0) {
                    this.fileAlreadyCached = true;
                    if (eventListener != null) {
                        ((DDDMonitorReporter) eventListener).reportStatus(this, 0, "preload hit cache");
                    }

                    this.onSuccess(this.preloadFile.length(), 4);
                    return;
                }

                this.brFile = this.preloadFile;
            }

            // In preload mode brFile always becomes preloadFile, so a download lands where a later
            // preload check looks.
            if (this.preloadTag > 0) {
                this.brFile = this.preloadFile;
            }

            // The same variable holds the start time of the download phase and later of the
            // conversion phase.
            unFilterDiff = System.currentTimeMillis();

            try {
                if (this.brFile != null && this.brFile.exists()) {
                    if (FileUtils.isFileMatchingMd5(this.brFile, this.brFileMd5)) {
                        this.hasPreloadFile = 2;
                        if (this.cacheType == 0) {
                            this.cacheType = 4;
                        }

                        this.fileAlreadyCached = true;
                    } else {
                        // A stale file with a wrong digest is removed, so the download starts from
                        // an empty target.
                        this.brFile.delete();
                    }
                }

                // Zero means no verified intermediate file was found, so this is the only path
                // that touches the network.
                if (this.hasPreloadFile == 0) {
                    if (eventListener != null) {
                        ((DDDMonitorReporter) eventListener).onDownloadStart(this);
                    }

                    // This path reports failure through fields left on the task (downloadSuccess,
                    // callbackCode, reportCode, failMsg) instead of by throwing. So it needs its
                    // own failure reporting and early return.
                    if (LoadConfig2.useDownloader) {
                        this.isDownloader = true;
                        this.downloadByDownloader(this.brFileUrl, this.brFile);
                        if (!this.downloadSuccess) {
                            if (eventListener != null) {
                                DDDMonitorReporter reporter = (DDDMonitorReporter) eventListener;
                                reporter.onDownloadEnd(this);
                                reporter.reportStatus(this, this.callbackCode, this.failMsg);
                            }

                            this.reportResult(this.reportTag, System.currentTimeMillis() - unFilterDiff, false, this.reportCode, this.failMsg);
                            this.onFailed(new DDLoaderException((short)this.callbackCode, this.failMsg));
                            return;
                        }
                    } else {
                        // The other path returns the byte count and signals failure only by
                        // throwing, which the catch below handles.
                        this.total = Downloader.download(this.business, this.brFileUrl, this.brFile, this.brFileMd5, this.limitWifi);
                        this.onDownloaded(this.brFile, this.total);
                    }

                    if (eventListener != null) {
                        ((DDDMonitorReporter) eventListener).onDownloadEnd(this);
                    }
                }

                // The download phase is reported as successful even when nothing was downloaded
                // because a cached file matched.
                this.reportResult(this.reportTag, System.currentTimeMillis() - unFilterDiff, true, 0, (String)null);
            } catch (Exception exception) {
                // 101 is the fallback code for failures in the download phase that are not
                // DDLoaderException. A DDLoaderException supplies its own code and message.
                int e = 101;
                String exceptionMsg = exception.toString();
                if (exception instanceof DDLoaderException) {
                    e = ((DDLoaderException)exception).getCode();
                    exceptionMsg = exception.getMessage();
                }

                if (eventListener != null) {
                    ((DDDMonitorReporter) eventListener).reportStatus(this, e, exceptionMsg);
                }

                this.reportResult(this.reportTag, System.currentTimeMillis() - unFilterDiff, false, e, exceptionMsg);
                this.onFailed(exception);
                return;
            }

            // In preload mode the task ends here with the size of preloadFile and never writes
            // destFile.
            if (this.preloadTag > 0) {
                if (eventListener != null) {
                    ((DDDMonitorReporter) eventListener).reportStatus(this, 0, "preload success");
                }

                this.onSuccess(this.preloadFile.length(), 4);
            } else {
                unFilterDiff = System.currentTimeMillis();
                long validDestFileSize;
                long validMd5CheckTime;

                try {
                    if (eventListener != null) {
                        ((DDDMonitorReporter) eventListener).onUnbrotliStart(this);
                    }

                    // copyFile returns toErrorCode of the converter's result, so success shows up
                    // as -1000 rather than 0.
                    int result = this.copyFile(this.brFile, this.destFile);
                    if (eventListener != null) {
                        ((DDDMonitorReporter) eventListener).onUnbrotliEnd(this);
                    }

                    // Codes such as 1001 (missing source) or 1002 (null destination) are thrown
                    // with that code, so the catch reports them as they are.
                    if (result != this.toErrorCode(0)) {
                        throw new DDLoaderException((short)result, "", this.resourceName, this.resourceVersion);
                    }

                    // The size is taken before the MD5 check, but it is used only if that check
                    // passes.
                    validDestFileSize = this.destFile.length();
                    validMd5CheckTime = System.currentTimeMillis();
                    boolean md5Matched = FileUtils.isFileMatchingMd5(this.destFile, this.expectMd5);
                    if (eventListener != null) {
                        long costTime = System.currentTimeMillis() - validMd5CheckTime;
                        ((DDDMonitorReporter) eventListener).onMd5Checked(this, costTime, md5Matched);
                    }

                    // A digest mismatch after conversion is reported with code 4.
                    if (!md5Matched) {
                        throw new DDLoaderException((short)4, "md5 not same!", this.resourceName, this.resourceVersion);
                    }

                    this.reportUnbrotli("DDDBundleUnbrotli", System.currentTimeMillis() - unFilterDiff, true, 0, (String)null);
                } catch (Exception exception) {
                    // 102 is the fallback code for failures in the conversion phase that are not
                    // DDLoaderException.
                    int e = 102;
                    String exceptionMsg = exception.toString();
                    if (exception instanceof DDLoaderException) {
                        e = ((DDLoaderException)exception).getCode();
                        exceptionMsg = exception.getMessage();
                    }

                    if (eventListener != null) {
                        ((DDDMonitorReporter) eventListener).reportStatus(this, e, exceptionMsg);
                    }

                    this.reportUnbrotli("DDDBundleUnbrotli", System.currentTimeMillis() - unFilterDiff, false, e, exceptionMsg);
                    this.onFailed(exception);
                    return;
                } finally {
                    if (this.brFile != null && this.brFile.exists()) {
                        this.brFile.delete();
                    }

                }

                if (eventListener != null) {
                    ((DDDMonitorReporter) eventListener).reportStatus(this, 0, "un br success");
                }

                this.onSuccess(validDestFileSize, 0);
            }
        }
    }

    /**
     * Returns a shifted status code. A missing source gives 1001 and a null destination gives
     * 1002. Otherwise the result comes from unzipBrotli, passed through toErrorCode.
     */
    public final int copyFile(File srcFile, File destFile) {
        if (srcFile != null && srcFile.exists()) {
            if (destFile == null) {
                return this.toErrorCode(2);
            } else {
                // Any existing destination is removed first, so the converter always writes a
                // fresh file.
                if (destFile.exists()) {
                    destFile.delete();
                }

                FileUtils.ensureParentDir(destFile);
                return this.toErrorCode(PrivacyHookHelper.unzipBrotli(srcFile, destFile));
            }
        } else {
            return this.toErrorCode(1);
        }
    }

    // Shifts a result code away from zero by 1000; 0 becomes -1000.
    public final int toErrorCode(int code) {
        return code > 0 ? code + 1000 : code - 1000;
    }

    @Override
    public final String getTaskType() {
        // Used as the task type in reports, and it matches reportTag for preload runs.
        return this.preloadTag > 0 ? "preloadBr" : "br";
    }

    @Override
    public final boolean isBrFileValid() {
        // Checks the current brFile, which may have been redirected to preloadFile during run.
        return FileUtils.isFileMatchingMd5(this.brFile, this.brFileMd5);
    }

    @Override
    public final String toString() {
        // Dumps the task's configuration and outcome fields, including the inherited ones, for
        // logging.
        return "DownloadBRTask{brFileUrl='" + this.brFileUrl + "" + this.brFileMd5 + '\'' + ", brFile=" + this.brFile + ", priority=" + this.priority + ", expectMd5='" + this.expectMd5 + '\'' + ", destFile=" + this.destFile + ", fileAlreadyCached=" + this.fileAlreadyCached + ", business='" + this.business + '\'' + ", resourceName='" + this.resourceName + '\'' + ", resourceVersion='" + this.resourceVersion + '\'' + ", taskState=" + this.taskState + ", preloadTag=" + this.preloadTag + ", preloadFile=" + this.preloadFile + ", hasPreloadFile=" + this.hasPreloadFile + ", limitWifi=" + this.limitWifi + ", total=" + this.total + ", downloadSuccess=" + this.downloadSuccess + ", isDownloader=" + this.isDownloader + ", callback_code=" + this.callbackCode + ", report_code=" + this.reportCode + ", failMsg='" + this.failMsg + '\'' + '}';
    }
}

/*
 * Finishes a bundle download once its archive has been unpacked. Either way it traces the outcome
 * to the optional recorder, deletes the archive file, and then tells the downloader, which keeps
 * the last result. On failure the cause is wrapped in a DownloadException with code 18006, and the
 * info is marked failed (1004) before the downloader sees it.
 */
package com.sankuai.waimai.alita.bundle.download;

import com.sankuai.waimai.alita.bundle.download.exception.DownloadException;
import com.sankuai.waimai.alita.bundle.download.model.DownloadInfo;
import com.sankuai.waimai.alita.bundle.download.record.DownloadRecord;
import com.sankuai.waimai.alita.bundle.download.record.DownloadRecorder;
import com.sankuai.waimai.alita.core.utils.ZipUtil;

import java.io.File;

/**
 * Told whether a downloaded bundle archive was unpacked: the archive is then removed and the
 * downloader told the outcome (a failed unpack is a save error, 18006).
 */
public class BundleUnzipCallback implements ZipUtil.UnzipCallback {
    public final BundleDownloader downloader;
    public final File file;
    public final DownloadInfo downloadInfo;
    public final DownloadRecorder recorder;

    public BundleUnzipCallback(BundleDownloader downloader, File file, DownloadInfo downloadInfo, DownloadRecorder recorder) {
        this.downloader = downloader;
        this.file = file;
        this.downloadInfo = downloadInfo;
        this.recorder = recorder;
    }

    public void onUnzipFinished() {
        record("解压完成");
        if (file != null) {
            file.delete();
        }
        downloader.onSuccess(downloadInfo);
    }

    public void onUnzipFailed(Exception e) {
        record("解压失败::" + e);
        if (file != null) {
            file.delete();
        }
        DownloadException exception = new DownloadException(e, 18006);
        // The status and exception are set before onError, so the info the downloader receives
        // already carries the failed state and its cause.
        downloadInfo.setStatus(1004, exception);
        downloader.onError(downloadInfo, exception);
    }

    private void record(String message) {
        // Without a recorder the trace step is dropped, and the unzip outcome is still reported.
        if (recorder != null) {
            recorder.addRecord(new DownloadRecord.Builder().setTag("BundleDownloader-->unzip").setMessage(message).build());
        }
    }
}

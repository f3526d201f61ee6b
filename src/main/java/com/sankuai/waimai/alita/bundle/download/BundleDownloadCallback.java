/*
 * Handles the result of an HTTP call that fetches a bundle. On a successful response it streams
 * the body into a file named temp in the bundle's download directory and checks the file's MD5
 * when an expected value is set. It then either hands a ZIP archive to ZipUtil with a
 * BundleUnzipCallback or reports success itself. Error responses and call failures become
 * DownloadException codes. Outcomes are reported through the DownloadInfo status, the downloader's
 * onSuccess/onError, the monitor's AlitaDownloadSuccess availability log, AlitaLogger events and,
 * when present, records in the DownloadRecorder.
 */
package com.sankuai.waimai.alita.bundle.download;

import android.text.TextUtils;
import android.util.Log;

import com.sankuai.meituan.retrofit2.Call;
import com.sankuai.meituan.retrofit2.Response;
import com.sankuai.meituan.retrofit2.ResponseBody;
import com.sankuai.meituan.retrofit2.Callback;
import com.sankuai.waimai.alita.bundle.download.exception.DownloadException;
import com.sankuai.waimai.alita.bundle.download.model.DownloadInfo;
import com.sankuai.waimai.alita.bundle.download.record.DownloadRecord;
import com.sankuai.waimai.alita.bundle.download.record.DownloadRecorder;
import com.sankuai.waimai.alita.core.base.util.AlitaBundleUtil;
import com.sankuai.waimai.alita.core.utils.AlitaLogger;
import com.sankuai.waimai.alita.core.utils.IoUtils;
import com.sankuai.waimai.alita.core.utils.ZipUtil;
import com.sankuai.waimai.alita.platform.monitor.AlitaMonitorCenter;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;

/**
 * One instance is bound to a single download: each callback reads and updates the DownloadInfo
 * passed in at construction.
 */
public final class BundleDownloadCallback implements Callback<ResponseBody> {

    /**
     * Receives the final onSuccess/onError/onSaveFailed calls, and is also the lock that
     * serializes the save step.
     */
    public final BundleDownloader downloader;
    public final DownloadInfo downloadInfo;
    /**
     * May be null; every use below checks for null before adding a record.
     */
    public final DownloadRecorder recorder;

    public BundleDownloadCallback(BundleDownloader downloader,
                                  DownloadInfo downloadInfo,
                                  DownloadRecorder recorder) {
        this.downloader = downloader;
        this.downloadInfo = downloadInfo;
        this.recorder = recorder;
    }

    @Override
    public final void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
        // A response that is not successful (for example code 404) skips saving entirely and ends
        // in DownloadException(18003, 404) in the else branch.
        if (response.isSuccessful()) {
            // Write the body to a temp file, verify its MD5, then unzip it if it is a ZIP archive.
            synchronized (downloader) {
                byte[] buffer = new byte[4096];
                File file = null;
                InputStream input = null;
                FileOutputStream output = null;
                try {
                    input = response.body().source();
                    response.body().contentLength();
                    // The name is fixed, so a leftover temp file from an earlier attempt is
                    // reused. FileOutputStream opened without append truncates it, so stale bytes
                    // do not survive.
                    file = new File(downloadInfo.getDownloadDir(), "temp");
                    if (!file.exists()) {
                        file.createNewFile();
                    }
                    output = new FileOutputStream(file);
                    int read;
                    // The loop copies at most 4096 bytes per read and bumps status 1002 after each
                    // write. A 10,000-byte body therefore takes at least three reads and at least
                    // three status updates.
                    while ((read = input.read(buffer)) != -1) {
                        output.write(buffer, 0, read);
                        downloadInfo.updateStatus(1002);
                    }
                    output.flush();
                    // Verification runs only when the bundle carries a non-empty expected MD5. A
                    // null or empty value skips straight to status 1003.
                    if (!TextUtils.isEmpty(downloadInfo.getBundle().getMd5())) {
                        // The value returned for the written file is compared with the bundle's
                        // expected MD5 string. A mismatch is reported with code 18007.
                        String md5 = com.alipay.sdk.m.l0.c_2.C(file);
                        if (!TextUtils.equals(md5, downloadInfo.getBundle().getMd5())) {
                            DownloadException md5Exception = new DownloadException(18007);
                            downloadInfo.setStatus(1004, md5Exception);
                            HashMap<String, Object> map = new HashMap<>();
                            map.put("bundle_id", downloadInfo.getBundleId());
                            map.put("version", downloadInfo.getBundle().getBundleVersion());
                            map.put("url", downloadInfo.getUrl());
                            map.put("value", 18007);
                            AlitaLogger.logEvent("alita_download", null, "fail", map);
                            AlitaMonitorCenter.getCenter().getMonitor()
                                    .availabilityLogBuilder("AlitaDownloadSuccess", 0, AlitaBundleUtil.getBundleType(downloadInfo.getBundleId()))
                                    .errorCode(AlitaMonitorCenter.AlitaMonitorConst.BundleDownload.TAG_VALUE_ERROR_CODE_FAILED)
                                    .bundleId(downloadInfo.getBundleId())
                                    .addTags("bundle_version", downloadInfo.getVersion())
                                    .commit();
                            // The early return below still passes through the finally block, so
                            // both streams are closed before the callback finishes.
                            downloader.onError(downloadInfo, md5Exception);
                            if (recorder != null) {
                                DownloadRecord.Builder recordBuilder = new DownloadRecord.Builder();
                                recordBuilder.setTag("BundleDownloader-->saveToLocalFile");
                                recordBuilder.setMessage("MD5校验失败");
                                recorder.addRecord(recordBuilder.build());
                            }
                            return;
                        }
                        if (recorder != null) {
                            DownloadRecord.Builder recordBuilder = new DownloadRecord.Builder();
                            recordBuilder.setTag("BundleDownloader-->saveToLocalFile");
                            recordBuilder.setMessage("MD5校验成功");
                            recorder.addRecord(recordBuilder.build());
                        }
                    }
                    // Status 1003 is set before the ZIP check, so it applies to both the archive
                    // path and the plain-file path.
                    downloadInfo.updateStatus(1003);
                    HashMap<String, Object> map = new HashMap<>();
                    map.put("bundle_id", downloadInfo.getBundleId());
                    map.put("version", downloadInfo.getBundle().getBundleVersion());
                    map.put("url", downloadInfo.getUrl());
                    AlitaLogger.logEvent("alita_download", null, "success", map);
                    if (recorder != null) {
                        DownloadRecord.Builder recordBuilder = new DownloadRecord.Builder();
                        recordBuilder.setTag("BundleDownloader-->saveToLocalFile");
                        recordBuilder.setMessage("模板下载完成，开始解压");
                        recorder.addRecord(recordBuilder.build());
                    }
                    // For an archive, this method does not call downloader.onSuccess and does not
                    // commit a monitor success. Those outcomes are left to the BundleUnzipCallback
                    // given the temp file, info and recorder.
                    if (ZipUtil.isZipFile(file)) {
                        downloadInfo.setZip(true);
                        ZipUtil.unzipFile(file, downloadInfo, new BundleUnzipCallback(downloader, file, downloadInfo, recorder));
                        return;
                    }
                    // A non-ZIP file is the finished result: it stays in place as temp, and
                    // success is reported right away.
                    downloadInfo.setZip(false);
                    if (recorder != null) {
                        DownloadRecord.Builder recordBuilder = new DownloadRecord.Builder();
                        recordBuilder.setTag("BundleDownloader-->saveToLocalFile");
                        recordBuilder.setMessage("下载文件[" + downloadInfo.getBundleId()
                                + "]不是ZIP文件，下载完成");
                        recorder.addRecord(recordBuilder.build());
                    }
                    AlitaMonitorCenter.getCenter().getMonitor()
                            .availabilityLogBuilder("AlitaDownloadSuccess", 1, AlitaBundleUtil.getBundleType(downloadInfo.getBundleId()))
                            .errorCode(AlitaMonitorCenter.AlitaMonitorConst.BundleDownload.TAG_VALUE_ERROR_CODE_SUCCESS)
                            .bundleId(downloadInfo.getBundleId())
                            .addTags("bundle_version", downloadInfo.getVersion())
                            .commit();
                    downloader.onSuccess(downloadInfo);
                } catch (Exception e) {
                    if (file != null && file.exists()) {
                        file.delete();
                    }
                    downloader.onSaveFailed(file, downloadInfo);
                    // The original exception is wrapped with code 18006, so the cause is kept for
                    // getErrorMessage and stack traces.
                    DownloadException downloadException = new DownloadException(e, 18006);
                    downloadInfo.setStatus(1004, downloadException);
                    if (recorder != null) {
                        DownloadRecord.Builder recordBuilder = new DownloadRecord.Builder();
                        recordBuilder.setTag("BundleDownloader-->saveToLocalFile");
                        recordBuilder.setMessage("模板下载失败，原因::"
                                + Log.getStackTraceString(e));
                        recorder.addRecord(recordBuilder.build());
                    }
                    AlitaMonitorCenter.getCenter().getMonitor()
                            .availabilityLogBuilder("AlitaDownloadSuccess", 0, AlitaBundleUtil.getBundleType(downloadInfo.getBundleId()))
                            .errorCode(AlitaMonitorCenter.AlitaMonitorConst.BundleDownload.TAG_VALUE_ERROR_CODE_FAILED)
                            .bundleId(downloadInfo.getBundleId())
                            .addTags("bundle_version", downloadInfo.getVersion())
                            .commit();
                    downloader.onError(downloadInfo, downloadException);
                } finally {
                    // Runs on every exit, including the MD5 and unzip returns. Either stream may
                    // still be null if the failure came before it was opened.
                    IoUtils.closeQuietly(input, output);
                }
            }
        } else {
            if (recorder != null) {
                DownloadRecord.Builder recordBuilder = new DownloadRecord.Builder();
                recordBuilder.setTag("BundleDownloader-->innerDownload-->onResponse");
                recordBuilder.setMessage("网络连接成功，数据异常");
                DownloadRecord record = recordBuilder.build();
                recorder.addRecord(record);
            }
            // Unlike the other failure paths, this branch sets no DownloadInfo status and logs no
            // AlitaLogger event. It only records, commits the monitor failure and notifies the
            // downloader.
            AlitaMonitorCenter.getCenter().getMonitor()
                    .availabilityLogBuilder("AlitaDownloadSuccess", 0, AlitaBundleUtil.getBundleType(downloadInfo.getBundleId()))
                    .errorCode(AlitaMonitorCenter.AlitaMonitorConst.BundleDownload.TAG_VALUE_ERROR_CODE_FAILED)
                    .bundleId(downloadInfo.getBundleId())
                    .addTags("bundle_version", downloadInfo.getVersion())
                    .commit();
            downloader.onError(downloadInfo, new DownloadException(18003, response.code()));
        }
    }

    @Override
    public final void onFailure(Call<ResponseBody> call, Throwable t) {
        int infoId;
        // Cancellation is checked first, so a cancelled call maps to 18002 even when t is an
        // IOException. A timeout on a live call (an IOException) maps to 18003, the same code an
        // unsuccessful HTTP response gets. Any other throwable maps to 18006.
        if (call.isCanceled()) {
            infoId = 18002;
        } else if (t instanceof IOException) {
            infoId = 18003;
        } else {
            infoId = 18006;
        }
        HashMap<String, Object> map = new HashMap<>();
        map.put("bundle_id", downloadInfo.getBundleId());
        map.put("version", downloadInfo.getBundle().getBundleVersion());
        map.put("url", downloadInfo.getUrl());
        // The chosen code goes into the logged event as value, matching the MD5 failure event,
        // which logs 18007 the same way.
        map.put("value", infoId);
        AlitaLogger.logEvent("alita_download", null, "fail", map);
        DownloadException downloadException = new DownloadException(t, infoId);
        // The status is set before the record, monitor commit and onError, so a downloader reading
        // the info in onError sees the failed status and its exception.
        downloadInfo.setStatus(1004, downloadException);
        if (recorder != null) {
            DownloadRecord.Builder recordBuilder = new DownloadRecord.Builder();
            // The tag names onResponse even though this is the failure callback. Anyone filtering
            // records by tag will see both network-failure and bad-response records under it.
            recordBuilder.setTag("BundleDownloader-->innerDownload-->onResponse");
            recordBuilder.setMessage("网络连接失败，详情::" + downloadException.getErrorMessage());
            DownloadRecord record = recordBuilder.build();
            recorder.addRecord(record);
        }
        AlitaMonitorCenter.getCenter().getMonitor()
                .availabilityLogBuilder("AlitaDownloadSuccess", 0, AlitaBundleUtil.getBundleType(downloadInfo.getBundleId()))
                .errorCode(AlitaMonitorCenter.AlitaMonitorConst.BundleDownload.TAG_VALUE_ERROR_CODE_FAILED)
                .bundleId(downloadInfo.getBundleId())
                .addTags("bundle_version", downloadInfo.getVersion())
                .commit();
        // This is the only downloader notification on this path; onSaveFailed is reserved for
        // failures after a response body was received.
        downloader.onError(downloadInfo, downloadException);
    }
}

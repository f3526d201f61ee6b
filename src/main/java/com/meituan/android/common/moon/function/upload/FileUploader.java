/*
 * Compresses a file into a temporary zip beside it, then on a single background thread asks a
 * server for signed upload and download addresses, sends the archive to the upload address with a
 * PUT and reports the download address or an error text through ReportCallback. A missing file or
 * a failed zip is reported at once on the caller's thread, and every later outcome arrives on the
 * executor's thread. The archive is deleted once the background task ends, whatever the result.
 */
package com.meituan.android.common.moon.function.upload;

import android.content.Context;
import android.text.TextUtils;

import com.meituan.android.common.kitefly.KiteUtils;
import com.meituan.android.risk.mtretrofit.monitor.report.CombineDiscountUtils;
import com.meituan.uuid.GetUUID;
import com.sankuai.android.jarvis.Jarvis;

import java.io.File;
import java.util.HashMap;
import java.util.concurrent.ExecutorService;

import org.json.JSONException;
import org.json.JSONObject;

public final class FileUploader {

    /**
     * One worker thread serves all uploads, so calls queue up and run one at a time in submission
     * order.
     */
    public final static ExecutorService executor = Jarvis.newSingleThreadExecutor("Moon-ReportFile");

    public static void upload(final String filePath, final ReportCallback callback) {
        final File file = new File(filePath);
        if (!file.exists()) {
            callback.onFailure(filePath + " is not exists.");
            return;
        }

        //生成压缩文件目录
        final String zipFilePath = file.getAbsolutePath() + "_" + System.nanoTime() + ".zip";

        final boolean zipped = androidx.core.math.CommonUtils.zipFile(filePath, zipFilePath);
        // On false, any partial output at zipFilePath is removed and the upload is reported as
        // failed, since the signed address is requested for a zip archive.
        if (!zipped) {
            File zipFile = new File(zipFilePath);
            if (zipFile.exists()) {
                zipFile.delete();
            }
            callback.onFailure("zip file error.");
            return;
        }

        executor.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    Context context = KiteUtils.getContext();
                    if (context == null) {
                        callback.onFailure("context is null.");
                        return;
                    }

                    final HashMap<String, String> reportInfoParams = new HashMap<>();
                    reportInfoParams.put("contentType", "application/zip"); //压缩包
                    reportInfoParams.put("fileNamePrefix", "moon");
                    reportInfoParams.put("uuid", GetUUID.getInstance().getUUID(context));

                    String url = "https://files.example/" + CombineDiscountUtils.getBabelId() + "/file-upload/signed-url";
                    // A null result, from any network error or a status other than 200, ends in
                    // the fetch-error branch below.
                    String responseInfo = HttpUploader.postJson(url, reportInfoParams);
                    if (!TextUtils.isEmpty(responseInfo)) {
                        try {
                            JSONObject jsonObject = new JSONObject(responseInfo);
                            // optInt yields 0 when code is absent, so such a response is treated
                            // as success if putFile is set; a missing data object instead throws
                            // JSONException into the catch.
                            int code = jsonObject.optInt("code");
                            String message = jsonObject.optString("message");
                            JSONObject data = jsonObject.getJSONObject("data");
                            String putFile = data.optString("putFile");
                            String getFile = data.optString("getFile");
                            if (code == 0 && !TextUtils.isEmpty(putFile)) {
                                // zipped is always true by now, so the archive path is what gets
                                // sent.
                                boolean putFlag = HttpUploader.putFile(putFile, zipped ? zipFilePath : filePath);
                                if (putFlag) {
                                    callback.onSuccess(getFile);
                                } else {
                                    callback.onFailure("report file error.");
                                }
                            } else {
                                callback.onFailure(message);
                            }
                        } catch (JSONException e) {
                            callback.onFailure(e.getMessage());
                        }
                    } else {
                        callback.onFailure("Fetch report info error.");
                    }
                } finally {
                    // Runs after every branch, including a callback that throws, so the temporary
                    // archive does not outlive the task.
                    File file = new File(zipFilePath);
                    if (file.exists()) {
                        file.delete();
                    }
                }
            }
        });
    }

    public interface ReportCallback {
        void onSuccess(String url);

        void onFailure(String message);
    }
}

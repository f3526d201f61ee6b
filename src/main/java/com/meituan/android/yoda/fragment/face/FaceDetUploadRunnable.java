/*
 * Uploads a captured face image with the given params and token and reports the upload stages: 20
 * when it starts, 21 when the server status is 200, and 22 with the status otherwise. The image
 * file is deleted after each run that does not throw. An exception skips the delete and is only
 * printed.
 */
package com.meituan.android.yoda.fragment.face;

import com.meituan.android.yoda.bean.UploadInfo;
import com.meituan.android.yoda.util.FaceDetUtils;
import com.meituan.android.yoda.widget.tool.CameraReport;
import com.meituan.android.yoda.monitor.log.YodaLogger;

import java.io.File;
import java.util.HashMap;

public final class FaceDetUploadRunnable implements Runnable {
    /**
     * All four fields are set at construction; the fragment's uploadInfo and uploadConfig are read
     * only when run executes.
     */
    public final FaceSubFragment2 fragment;
    public final HashMap params;
    public final String token;
    public final File imageFile;

    public FaceDetUploadRunnable(FaceSubFragment2 fragment, HashMap params, String token, File imageFile) {
        this.fragment = fragment;
        this.params = params;
        this.token = token;
        this.imageFile = imageFile;
    }

    @Override
    public final void run() {
        FaceSubFragment2 fragment = this.fragment;
        HashMap params = this.params;
        String token = this.token;
        File imageFile = this.imageFile;
        int i = FaceSubFragment2.staticState;
        try {
            CameraReport.reportUploadResult(20, 0, fragment.reportParams);
            UploadInfo uploadInfo = fragment.uploadInfo;
            int status;
            if (uploadInfo != null) {
                status = FaceDetUtils.post(fragment.uploadConfig.url, null, params, token, imageFile, uploadInfo);
            } else {
                // Without uploadInfo no request is sent, and status 0 falls into the failure
                // report, as reportUploadResult(22, 0, ...).
                status = 0;
            }
            if (status == 200) {
                CameraReport.reportUploadResult(21, 0, fragment.reportParams);
            } else {
                CameraReport.reportUploadResult(22, status, fragment.reportParams);
            }
            // Runs for both success and failure statuses, but not when post or a report throws.
            imageFile.delete();
            YodaLogger.log("FaceSubFrag2", "isSuccess :" + status);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}

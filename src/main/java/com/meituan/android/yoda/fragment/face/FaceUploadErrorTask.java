/*
 * Upload-timeout callback for face verification: it logs the failure, shows the image-upload error
 * dialog on FaceVerifyFragment and clears requestData.paraList.
 */
package com.meituan.android.yoda.fragment.face;

import com.meituan.android.yoda.asynchronous.TimeoutCallback;
import com.meituan.android.yoda.monitor.log.YodaLogger;
import com.meituan.android.yoda.util.YodaUtils;
import com.meituan.retail.v.android.R;

public final class FaceUploadErrorTask implements TimeoutCallback {
    public final FaceVerifyFragment fragment;

    public FaceUploadErrorTask(FaceVerifyFragment fragment) {
        this.fragment = fragment;
    }

    @Override // com.meituan.android.yoda.asynchronous.TimeoutCallback
    public final void onUploadTimeout() {
        YodaLogger.log("FaceSubFrag2", "postDelayedS3PeriodTimeOutDialog.work, 人脸照片上传失败");
        FaceVerifyFragment.showErrorDialog(this.fragment, YodaUtils.getString(R.string.yoda_face_image_upload_error), false);
        // Emptied so that nothing collected before the timeout remains in paraList.
        this.fragment.requestData.paraList.clear();
    }
}

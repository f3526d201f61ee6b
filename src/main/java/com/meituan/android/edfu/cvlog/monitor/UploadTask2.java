/*
 * A background job that encodes one claimed frame with the owner's size and quality limits and
 * sends it with the owner's project, group and session ids. It then returns the frame's slot to
 * the ring by setting readyToUse.
 */
package com.meituan.android.edfu.cvlog.monitor;

import android.util.Base64;

import com.meituan.android.edfu.cvlog.netservice.bean.ImageResult;
import com.meituan.android.edfu.cvlog.netservice.bean.ImageSaveRequest;
import com.meituan.android.edfu.edfucamera.argorithm.RawImage;

import rx.Observer;

public final class UploadTask2 implements Runnable {

    public final CvLogUploader owner;
    public final RawImage frame;
    public final String meta;

    public UploadTask2(CvLogUploader owner, RawImage frame, String meta) {
        this.owner = owner;
        this.frame = frame;
        this.meta = meta;
    }

    @Override
    public void run() {

        byte[] jpeg = CvLogUploader.encodeFrame(owner, frame.m_jDataObj, frame.m_imageFormat, frame.m_nImgWidth, frame.m_nImgHeight);

        ImageSaveRequest request = new ImageSaveRequest();
        request.setProject_id(owner.projectId);
        request.setGroup_id(owner.groupId);
        request.setMeta(meta);
        request.setSession_id(owner.sessionId);
        // A frame that cannot be encoded is still sent, with empty content.
        request.setContent(jpeg != null ? Base64.encodeToString(jpeg, Base64.NO_WRAP) : "");

        owner.netService.uploadImage(request).subscribe(new Observer<ImageResult>() {
            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable e) {
            }

            @Override
            public void onNext(ImageResult imageResult) {
                imageResult.getMessage();
            }
        });

        // Runs once uploadImage has been subscribed, after which obtainFrame can claim this slot
        // again.
        frame.readyToUse = true;
    }
}

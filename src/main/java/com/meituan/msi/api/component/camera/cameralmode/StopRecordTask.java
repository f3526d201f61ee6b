/*
 * Runs the work after a recording stops. It first extracts one frame from the recorded video and
 * saves it as a JPEG next to the video. It then replies through the callback, either directly or
 * through compressAndRespond when the param asks for compression. Next it dispatches a
 * RecordingEndEvent and finally resets the controller's recording state. Thumbnail failures are
 * only logged, so the reply, event and reset still run after them.
 */
package com.meituan.msi.api.component.camera.cameralmode;

import android.content.Context;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.net.Uri;

import com.meituan.msi.api.component.camera.CameraApi;
import com.meituan.msi.api.component.camera.cameralmode.event.RecordingEndEvent;
import com.meituan.msi.api.component.camera.cameralmode.param.StopRecordParam;
import com.meituan.msi.api.component.camera.cameralmode.param.StopRecordResp;
import com.meituan.msi.util.file.FileSizeUtils;

import java.io.File;
import java.util.Objects;

public final class StopRecordTask implements Runnable {
    public final CameraApi.CameraCallback callback;
    public final CameraModeView2 controller;
    public final Context context;
    public final StopRecordParam param;
    public final StopRecordResp response;
    public final String videoPath;

    public StopRecordTask(CameraModeView2 controller, String videoPath, Context context, StopRecordParam param, CameraApi.CameraCallback callback, StopRecordResp response) {
        this.controller = controller;
        this.videoPath = videoPath;
        this.context = context;
        this.param = param;
        this.callback = callback;
        this.response = response;
    }

    @Override
    public final void run() {
        String path = this.videoPath;
        if (path != null) {
            File videoFile = new File(path);
            // The thumbnail sits in the video's directory under the video's name with ".mp4"
            // replaced by ".jpg", so /tmp/a.mp4 gives /tmp/a.jpg.
            File imageFile = new File(videoFile.getParent(), videoFile.getName().replace(".mp4", ".jpg"));
            Context context = this.context;
            Uri uri = Uri.fromFile(videoFile);
            CameraModeView2 cameraModeView2 = this.controller;
            // Throws NullPointerException before any retriever is created if there is no
            // controller, since the controller is needed for logging below.
            Objects.requireNonNull(cameraModeView2);
            MediaMetadataRetriever mediaMetadataRetriever = new MediaMetadataRetriever();
            try {
                mediaMetadataRetriever.setDataSource(context, uri);
                // getFrameAtTime can return null, in which case no thumbnail is written and
                // nothing is logged.
                Bitmap frameAtTime = mediaMetadataRetriever.getFrameAtTime();
                if (frameAtTime != null) {
                    FileSizeUtils.saveBitmap(frameAtTime, imageFile, Bitmap.CompressFormat.JPEG, 90);
                    // Recycling frees the frame's pixel memory once the JPEG (quality 90) has been
                    // written.
                    if (!frameAtTime.isRecycled()) {
                        frameAtTime.recycle();
                    }
                }
            } catch (Exception e) {
                cameraModeView2.logMessage("saveVideoImage failed: " + e.getMessage());
            } finally {
                try {
                    // Releasing in finally frees the retriever even after setDataSource or saving
                    // failed; a failure here is logged as well.
                    mediaMetadataRetriever.release();
                } catch (Exception e2) {
                    cameraModeView2.logMessage("saveVideoImage finally failed: " + e2.getMessage());
                }
            }
        }
        // If compressAndRespond throws, the uncompressed response is sent instead so the caller
        // still gets an answer.
        if (this.param.compressed) {
            try {
                CameraModeView2.compressAndRespond(this.controller, this.callback, this.response, this.videoPath);
            } catch (Exception e3) {
                this.controller.logMessage("stopRecord compress failed msg: " + e3.getMessage());
                this.callback.onSuccess(this.response);
            }
        } else {
            this.callback.onSuccess(this.response);
        }
        CameraModeView2 cameraView = this.controller;
        if (cameraView.eventDispatcher != null) {
            RecordingEndEvent event = new RecordingEndEvent(this.controller.viewId);
            this.controller.eventDispatcher.dispatchEvent(event.getEventName(), event);
            this.controller.logMessage("RecordingEndEvent");
        }
        // The reset comes last, after the reply and the end event.
        this.controller.resetRecordingState();
    }
}

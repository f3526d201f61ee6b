/*
 * Finishes a recording without a view controller. While the Context is still reachable, it saves a
 * JPEG thumbnail next to the video. It then builds a StopRecordResp holding MSI URLs for the video
 * and thumbnail and the video's file URI. Next it either replies at once or first compresses the
 * video into a temp file that may replace the original. The callback field is set to null after
 * each reply, so any later reply path finds it null and sends nothing more. Exceptions thrown
 * inside run become an error reply.
 */
package com.meituan.msi.api.component.camera.cameralmode;

import android.content.Context;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.net.Uri;

import com.meituan.msi.api.ApiError;
import com.meituan.msi.api.component.camera.CameraApi;
import com.meituan.msi.api.component.camera.CameraUtils;
import com.meituan.msi.api.component.camera.cameralmode.param.StopRecordParam;
import com.meituan.msi.api.component.camera.cameralmode.param.StopRecordResp;
import com.meituan.msi.provider.PathProvider;
import com.meituan.msi.util.file.FileSizeUtils;

import java.io.File;
import java.io.IOException;
import java.lang.ref.WeakReference;

public final class StopRecordWorker implements Runnable {
    /**
     * Held weakly so the worker does not keep the Context alive; if it has been collected, the
     * thumbnail is skipped but the response is still built and sent.
     */
    public WeakReference<Context> contextRef;
    public StopRecordParam param;
    public String videoPath;
    public CameraApi.CameraCallback callback;
    public PathProvider provider;

    public StopRecordWorker(Context context, String videoPath, StopRecordParam param, CameraApi.CameraCallback callback, PathProvider pathProvider) {
        this.contextRef = new WeakReference<>(context);
        this.videoPath = videoPath;
        this.param = param;
        this.callback = callback;
        this.provider = pathProvider;
    }

    @Override
    public final void run() {
        File videoFile = new File(this.videoPath);
        try {
            // Thumbnail name is the video name with ".mp4" replaced by ".jpg" in the same
            // directory.
            File imageFile = new File(videoFile.getParentFile(), videoFile.getName().replace(".mp4", ".jpg"));
            if (this.contextRef.get() != null) {
                Context context = this.contextRef.get();
                Uri uri = Uri.fromFile(videoFile);
                MediaMetadataRetriever mediaMetadataRetriever = new MediaMetadataRetriever();
                try {
                    mediaMetadataRetriever.setDataSource(context, uri);
                    Bitmap frameAtTime = mediaMetadataRetriever.getFrameAtTime();
                    FileSizeUtils.saveBitmap(frameAtTime, imageFile, Bitmap.CompressFormat.JPEG, 90);
                } finally {
                    // Release runs even when setDataSource or saving throws; that exception still
                    // reaches the outer catch and becomes an error reply.
                    mediaMetadataRetriever.release();
                }
            }
            final StopRecordResp response = new StopRecordResp();
            response.tempVideoPath = this.provider.toMsiFileUrl(videoFile.getName());
            // The thumbnail URL is filled in even when the thumbnail was not written because the
            // Context was gone.
            response.tempThumbPath = this.provider.toMsiFileUrl(imageFile.getName());
            response.uri = Uri.fromFile(videoFile).toString();
            // A null param is treated as not compressed.
            if (this.param != null && this.param.compressed) {
                Uri uri = Uri.parse(this.videoPath);
                // The compressed output goes to a new unique .mp4 name in the provider's temp
                // directory, separate from the original.
                final String compressedPath = CameraUtils.resolveFilePath(new File(this.provider.getTempDir()), this.provider.getTempFileName(CameraUtils.uniqueFileName(".mp4"), 0));
                com.meituan.msi.api.video.compress.VideoCompressor.compress(uri, compressedPath, new com.meituan.msi.api.video.compress.VideoCompressor.CompressListener() {
                    @Override
                    public final void onStart() {
                    }

                    @Override
                    public final void onCompressCancelled() {
                    }

                    @Override
                    public final void onCompressFinished(boolean isCompress) {
                        // On success, and when isFileLarger(compressedPath, videoPath) is false,
                        // the compressed file is renamed over the original video. The response
                        // paths are built from the original name, so they still point at the kept
                        // file.
                        if (isCompress && !FileSizeUtils.isFileLarger(compressedPath, StopRecordWorker.this.videoPath)) {
                            new File(compressedPath).renameTo(videoFile);
                        }
                        CameraApi.CameraCallback cameraCallback = StopRecordWorker.this.callback;
                        if (cameraCallback != null) {
                            cameraCallback.onSuccess(response);
                            // This listener may run after run() has returned, so exceptions thrown
                            // here are not caught by the surrounding try.
                            StopRecordWorker.this.callback = null;
                        }
                    }
                });
            } else {
                CameraApi.CameraCallback callback = this.callback;
                if (callback != null) {
                    callback.onSuccess(response);
                    this.callback = null;
                }
            }
        } catch (Exception e) {
            // Any exception here is turned into error 57998, so the caller always gets a reply.
            CameraApi.CameraCallback callback = this.callback;
            if (callback != null) {
                callback.onError(e.getMessage(), ApiError.clientError(57998));
                // Clearing the field keeps later paths from replying a second time through the
                // same callback.
                this.callback = null;
            }
        }
    }
}

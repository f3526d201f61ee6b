/*
 * Listens for the end of a video compression and then answers the waiting stop-record call with
 * the response it was given. When compression succeeded and isFileLarger(sourcePath, targetPath)
 * returns false, the file at sourcePath is first renamed onto targetFile.
 */
package com.meituan.msi.api.component.camera.cameralmode;

import com.meituan.msi.api.component.camera.CameraApi;
import com.meituan.msi.api.component.camera.cameralmode.param.StopRecordResp;
import com.meituan.msi.util.file.FileSizeUtils;

import java.io.File;

public final class CompressCallback implements com.meituan.msi.api.video.compress.VideoCompressor.CompressListener {
    public final CameraApi.CameraCallback callback;
    public final StopRecordResp response;
    public final File targetFile;
    public final String targetPath;
    public final String sourcePath;

    @Override
    public final void onStart() {
    }

    @Override
    public final void onCompressCancelled() {
    }

    public CompressCallback(String sourcePath, String targetPath, File targetFile, CameraApi.CameraCallback callback, StopRecordResp response) {
        this.sourcePath = sourcePath;
        this.targetPath = targetPath;
        this.targetFile = targetFile;
        this.callback = callback;
        this.response = response;
    }

    @Override
    public final void onCompressFinished(boolean isCompress) {
        // The callback receives the same response whether or not compression or the rename
        // happened; the rename's result is not checked.
        if (isCompress && !FileSizeUtils.isFileLarger(this.sourcePath, this.targetPath)) {
            new File(this.sourcePath).renameTo(this.targetFile);
        }
        CameraApi.CameraCallback cameraCallback = this.callback;
        // A null callback means no reply is sent.
        if (cameraCallback != null) {
            cameraCallback.onSuccess(this.response);
        }
    }
}

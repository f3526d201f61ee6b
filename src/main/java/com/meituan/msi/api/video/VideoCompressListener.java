/*
 * Receives VideoCompressor callbacks for a chosen video and moves each onto VideoApi's main
 * handler. onStart shows the progress dialog; onFinish hides it, fills the ChooseVideoResponse
 * from the output file and reports it. The caller always gets compressedFile, whether or not
 * compression worked, and onCancel does nothing.
 */
package com.meituan.msi.api.video;

import android.app.ProgressDialog;
import android.net.Uri;

import com.meituan.msi.MsiEnvironment;
import com.meituan.msi.api.video.compress.VideoCompressor;
import com.meituan.msi.bean.MsiContext;
import com.meituan.msi.util.file.FileSizeCalculator;
import com.meituan.msi.util.file.FileSizeUtils;

import java.io.File;

public final class VideoCompressListener implements VideoCompressor.Listener {
    public final VideoApi videoApi;
    public final MsiContext msiContext;
    public final ProgressDialog progressDialog;
    public final String sourcePath;
    public final File compressedFile;
    public final ChooseVideoResponse videoResponse;
    public final String fileName;
    public final int requestCode;

    public VideoCompressListener(VideoApi videoApi, MsiContext context, ProgressDialog progressDialog, String sourcePath, File compressedFile, ChooseVideoResponse videoResponse, String fileName, int requestCode) {
        this.videoApi = videoApi;
        this.msiContext = context;
        this.progressDialog = progressDialog;
        this.sourcePath = sourcePath;
        this.compressedFile = compressedFile;
        this.videoResponse = videoResponse;
        this.fileName = fileName;
        this.requestCode = requestCode;
    }

    @Override
    public final void onFinish(final boolean compressSuccess) {
        // Both callbacks post to mainHandler, so toggling the dialog and reporting the result run
        // on that handler's thread in the order they were posted.
        VideoApi.mainHandler.post(new Runnable() {
            @Override
            public final void run() {
                boolean copyEnd;
                VideoApi.toggleProgressDialog(videoApi, msiContext, progressDialog, false);
                if (!compressSuccess) {
                    // If compression failed, the source file is copied to the output path so that
                    // the response still points at the video.
                    copyEnd = FileSizeUtils.copyFile(sourcePath, compressedFile.getAbsolutePath());
                } else {
                    copyEnd = true;
                }
                if (copyEnd) {
                    videoResponse.tempFilePath = msiContext.getFileProvider().getTempFilePath(fileName);
                } else {
                    // When the copy fails, the path falls back to "file:" plus the bare file name,
                    // for example "file:out.mp4".
                    videoResponse.tempFilePath = "file:" + compressedFile.getName();
                }
                // The size is always read from compressedFile, with the value returned by
                // getFileSize cast to long.
                videoResponse.size = (long) FileSizeCalculator.getFileSize(compressedFile.getAbsolutePath(), 2);
                videoApi.fillVideoInfo(MsiEnvironment.getContext(), Uri.fromFile(compressedFile), videoResponse);
                // onVideoChosen runs before onSuccess, so anything it does with the response
                // happens before the caller is answered.
                videoApi.onVideoChosen(msiContext, requestCode, sourcePath, videoResponse);
                msiContext.onSuccess(videoResponse);
            }
        });
    }

    @Override
    public final void onStart() {
        VideoApi.mainHandler.post(new Runnable() {
            @Override
            public final void run() {
                VideoApi.toggleProgressDialog(videoApi, msiContext, progressDialog, true);
            }
        });
    }

    @Override
    public final void onCancel() {
    }
}

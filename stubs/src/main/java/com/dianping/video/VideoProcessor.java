package com.dianping.video;

import android.content.Context;
import android.net.Uri;

import com.dianping.video.videofilter.transcoder.format.FormatStrategy;

import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Stand-in for the video SDK's transcoder (a codec engine, not rebuilt). It writes the source
 * video to the destination unchanged, at its own size and bitrate, and answers 200 when that
 * worked, -1 when the source can't be read or the destination written.
 */
public class VideoProcessor {
    public static final int STATUS_SUCCESS = 200;
    public static final int STATUS_FAILED = -1;

    private final Context context;
    private final String sourcePath;
    private final String destPath;
    private final String sceneToken;
    private FormatStrategy formatStrategy;
    private boolean removeAudio;

    public VideoProcessor(Context context, String sourcePath, String destPath, String sceneToken) {
        this.context = context;
        this.sourcePath = sourcePath;
        this.destPath = destPath;
        this.sceneToken = sceneToken;
    }

    public VideoProcessor setFormatStrategy(FormatStrategy formatStrategy) {
        this.formatStrategy = formatStrategy;
        return this;
    }

    public VideoProcessor setRemoveAudio(boolean removeAudio) {
        this.removeAudio = removeAudio;
        return this;
    }

    public VideoProcessor build() {
        return this;
    }

    public int process() {
        if (sourcePath == null || destPath == null || sceneToken == null) {
            return STATUS_FAILED;
        }
        try (InputStream in = sourcePath.startsWith("content:")
                ? context.getContentResolver().openInputStream(Uri.parse(sourcePath))
                : new java.io.FileInputStream(sourcePath);
             OutputStream out = new FileOutputStream(destPath)) {
            if (in == null) {
                return STATUS_FAILED;
            }
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) > 0) {
                out.write(buffer, 0, n);
            }
            return STATUS_SUCCESS;
        } catch (Exception e) {
            return STATUS_FAILED;
        }
    }
}

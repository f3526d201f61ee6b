/*
 * Takes the frame snapshot from LiveFrameCache when a live capture completes and packages it into
 * a video at outputPath on an executor thread, off the thread that delivered the frames, reporting
 * a null packager result to the recorder as error -103.
 */
package com.meituan.android.elsa.clipper.encoder.avs;

import com.sankuai.android.jarvis.Jarvis;

public final class LiveCaptureCallback implements LiveFrameCache.FrameCallback {
    public final ElsaRenderRecorder recorder;
    public final String outputPath;

    public LiveCaptureCallback(ElsaRenderRecorder recorder, String outputPath) {
        this.recorder = recorder;
        this.outputPath = outputPath;
    }

    /**
     * Called by LiveFrameCache.startCollecting when caching is disabled, instead of onFramesReady.
     */
    public void onFinish(String message) {
    }

    public void onFramesReady(final LiveFrameCache.CachedFrames frames) {
        Jarvis.obtainExecutor().execute(new Runnable() {
            @Override
            public void run() {
                long firstFrameTs = -1L;
                if (frames.videoBuffer.get(0) != null && frames.videoBuffer.get(0).info != null) {
                    firstFrameTs = frames.videoBuffer.get(0).info.presentationTimeUs;
                }

                if (LiveVideoPackager.packageVideo(outputPath, frames) == null) {
                    recorder.onCaptureError(-103, "视频打包失败");
                }
            }
        });
    }
}

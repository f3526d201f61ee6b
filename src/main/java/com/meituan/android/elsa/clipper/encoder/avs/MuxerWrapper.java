/*
 * Wraps an MP4 MediaMuxer so that several producers can each add a track and then call startMuxer.
 * The muxer starts only when the number of startMuxer calls reaches requiredTracks. addTrack,
 * startMuxer and setOrientation are synchronized on the wrapper, while writeSample and
 * releaseMuxer pass through without locking.
 */
package com.meituan.android.elsa.clipper.encoder.avs;

import android.media.MediaCodec;
import android.media.MediaFormat;
import android.media.MediaMuxer;

import com.meituan.android.pay.base.utils.debug.DebugLogger2;

import java.io.IOException;
import java.nio.ByteBuffer;

/**
 * Wraps a MediaMuxer and starts it once all required tracks have been added.
 */
public class MuxerWrapper {

    public final MediaMuxer muxer;

    public final int requiredTracks;
    /**
     * Counts startMuxer calls, not addTrack calls.
     */
    public int trackCount;

    /**
     * Volatile so that the busy-wait on isStarted in VideoEncoder sees a start made on another
     * thread.
     */
    public volatile boolean started;

    public MuxerWrapper(final String outputFile, int requiredTracks) throws IOException {
        this.requiredTracks = requiredTracks;
        muxer = new MediaMuxer(outputFile, MediaMuxer.OutputFormat.MUXER_OUTPUT_MPEG_4);
    }

    public synchronized int addTrack(final MediaFormat format) {
        DebugLogger2.logDebug("ElsaClipper_", "MuxerWrapper", "addTrack, format:" + format);
        return muxer.addTrack(format);
    }


    public void releaseMuxer() {
        // MediaMuxer.stop throws if the muxer never started, so it is called only after a start.
        // Failures of stop and release are logged, not thrown.
        if (started) {
            try {
                muxer.stop();
            } catch (IllegalStateException e) {
                DebugLogger2.logWithFlag("ElsaClipper_", "MuxerWrapper", "muxer stop error", true);
            }
            started = false;
        }
        try {
            muxer.release();
        } catch (IllegalStateException e) {
            DebugLogger2.logWithFlag("ElsaClipper_", "MuxerWrapper", "muxer release error", true);
        }
        DebugLogger2.logDebug("ElsaClipper_", "MuxerWrapper", "muxer released");
    }


    /**
     * Ignored once started, since MediaMuxer accepts the orientation hint only before start.
     */
    public final synchronized void setOrientation(final int degrees) {
        if (started)
            return;
        muxer.setOrientationHint(degrees);
    }

    public synchronized void startMuxer() {
        if (started) {
            DebugLogger2.logError("ElsaClipper_", "MuxerWrapper", "muxer already started!");
            return;
        }

        // With requiredTracks 2, the first call leaves trackCount at 1 and returns, and the second
        // reaches 2 and starts the muxer. With requiredTracks 0, the first call starts it.
        trackCount++;
        if (trackCount < requiredTracks) // wait until all required tracks are added
            return;

        muxer.start();
        started = true;
        DebugLogger2.logDebug("ElsaClipper_", "MuxerWrapper", "muxer started");
    }


    public final boolean isStarted() {
        return started;
    }

    /**
     * Must follow the start; each sample is handed unchanged to the given track.
     */
    public void writeSample(final int trackIndex, final ByteBuffer byteBuf,
            final MediaCodec.BufferInfo bufferInfo) {
        muxer.writeSampleData(trackIndex, byteBuf, bufferInfo);
    }

}

/*
 * Encodes frames rendered into an input surface to H.264 with MediaCodec and routes the output. In
 * normal mode it goes to a shared MuxerWrapper track; in cache mode, set by setCacheListener, it
 * goes only to a LiveFrameCache. The constructor configures the codec, then callers start it, call
 * flush repeatedly to pull ready output without blocking, call stop to signal end of stream and
 * drain to the last buffer, and call release to free the codec. drain handles the format-change
 * status by registering the muxer track, or fixing index 0 in cache mode. When a cache is set,
 * drain also passes it the output format and each encoded sample.
 */
package com.meituan.android.elsa.clipper.encoder.avs;

import android.media.MediaCodec;
import android.media.MediaCodecInfo;
import android.media.MediaFormat;
import android.view.Surface;

import com.meituan.android.elsa.clipper.encoder.intf.Encoder;
import com.meituan.android.pay.base.utils.debug.DebugLogger2;
import com.meituan.elsa.bean.record.RecordConfig;

import java.io.IOException;
import java.nio.ByteBuffer;

/**
 * 视频编码器，支持Live缓存模式
 */
public final class VideoEncoder implements Encoder {

    public MediaCodec codec;
    public final MediaCodec.BufferInfo bufferInfo;
    public final MuxerWrapper muxer;
    public final Surface inputSurface;
    /**
     * Set when the output format arrives: the muxer's index in normal mode, 0 in cache mode.
     */
    public int trackIndex = -1;
    public boolean running;

    /**
     * Once true, output goes only to the listener and the muxer is never written.
     */
    public boolean cacheMode = false;
    public LiveFrameCache listener;

    public VideoEncoder(MuxerWrapper muxer, RecordConfig recordConfig) throws IOException, IllegalStateException, MediaCodec.CryptoException {
        this.muxer = muxer;
        this.bufferInfo = new MediaCodec.BufferInfo();

        // The format's width comes from getHeight() and its height from getWidth(). The bitrate is
        // 4,000,000 bits per second, with a key frame every second.
        MediaFormat format = MediaFormat.createVideoFormat("video/avc", recordConfig.getHeight(), recordConfig.getWidth());
        format.setInteger(MediaFormat.KEY_COLOR_FORMAT, MediaCodecInfo.CodecCapabilities.COLOR_FormatSurface);
        format.setInteger(MediaFormat.KEY_BIT_RATE, 4000000);
        format.setInteger(MediaFormat.KEY_FRAME_RATE, recordConfig.getFrameRate());
        format.setInteger(MediaFormat.KEY_I_FRAME_INTERVAL, 1);
        DebugLogger2.logDebug("ElsaClipper_", "VideoEncoder", "format: " + format);
        codec = MediaCodec.createEncoderByType("video/avc");
        codec.configure(format, null, null, MediaCodec.CONFIGURE_FLAG_ENCODE);
        // The input surface has to be created after configure and before start.
        inputSurface = codec.createInputSurface();
    }

    public final void setCacheListener(LiveFrameCache listener) {
        this.listener = listener;
        this.cacheMode = true;
        DebugLogger2.logDebug("ElsaClipper_", "VideoEncoder", "设置Live缓存模式: " + (cacheMode ? "仅缓存" : "缓存+文件"));
    }

    public final void drain(boolean endOfStream) {
        if (endOfStream) {
            codec.signalEndOfInputStream();
        }

        ByteBuffer[] outputBuffers = codec.getOutputBuffers();
        while (true) {
            // Waits up to 10,000 µs (10 ms) for output. Without end of stream a timeout ends the
            // loop; with end of stream it keeps polling until the end-of-stream buffer arrives.
            int encoderStatus = codec.dequeueOutputBuffer(bufferInfo, 10000L);
            if (encoderStatus == -1) {
                // no output available yet
                if (!endOfStream) {
                    break;      // out of while
                }
                // keep waiting for end of stream
            } else if (encoderStatus == -3) {
                // not expected for an encoder
                outputBuffers = codec.getOutputBuffers();
            } else if (encoderStatus == -2) {
                // The listener receives the new format in both modes.
                MediaFormat newFormat = codec.getOutputFormat();
                if (listener != null) {
                    listener.setVideoFormat(newFormat);
                }
                // In cache mode the muxer is left alone and the index is fixed at 0.
                if (!cacheMode) {
                    // 传统模式：写入文件
                    if (muxer.isStarted()) {
                        // A second format change after the muxer started cannot add a track, and
                        // drainSafely does not catch this RuntimeException.
                        throw new RuntimeException("format changed twice");
                    }
                    trackIndex = muxer.addTrack(newFormat);
                    if (trackIndex >= 0) {
                        muxer.startMuxer();
                    }
                    // Spins without sleeping until the muxer starts. With two required tracks,
                    // that happens only after the other track's producer calls startMuxer on its
                    // own thread.
                    while (true) {
                        if (muxer.isStarted()) {
                            break; // 等待muxer启动
                        }
                    }
                } else {
                    // Live缓存模式：不写入文件，只缓存数据
                    trackIndex = 0; // 缓存模式固定track index为0
                }
            } else if (encoderStatus < 0) {
                DebugLogger2.logWarn("ElsaClipper_", "VideoEncoder", "unexpected result from encoder.dequeueOutputBuffer: " + encoderStatus);
                // let's ignore it
            } else {
                ByteBuffer data = outputBuffers[encoderStatus];
                if (data == null) {
                    throw new RuntimeException("encoderOutputBuffer " + encoderStatus + " was null");
                }

                if ((bufferInfo.flags & MediaCodec.BUFFER_FLAG_CODEC_CONFIG) != 0) {
                    // The codec config data was pulled out and fed to the muxer when we got
                    // the INFO_OUTPUT_FORMAT_CHANGED status.  Ignore it.
                    bufferInfo.size = 0;
                }

                // Config buffers were zeroed above, so only encoded frames reach the muxer or the
                // cache.
                if (bufferInfo.size != 0) {
                    // 传统模式：写入文件
                    if (!cacheMode && muxer.isStarted()) {
                        muxer.writeSample(trackIndex, data, bufferInfo);
                    }
                    // 缓存帧数据
                    if (listener != null) {
                        listener.addVideoSample(data, bufferInfo);
                    }
                }

                // The buffer goes back to the codec here, so writing and caching must happen
                // before this line.
                codec.releaseOutputBuffer(encoderStatus, false);

                // The end-of-stream buffer ends the loop in either mode; if it arrives without
                // being requested, it is logged as unexpected.
                if ((bufferInfo.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0) {
                    if (!endOfStream) {
                        DebugLogger2.logWarn("ElsaClipper_", "VideoEncoder", "reached end of stream unexpectedly");
                    }
                    break;
                }
            }
        }
    }

    /**
     * Catches codec state, argument and crypto errors and logs them. The format-change and
     * null-buffer RuntimeExceptions pass through.
     */
    public final void drainSafely(boolean endOfStream) {
        try {
            drain(endOfStream);
        } catch (IllegalStateException | IllegalArgumentException | MediaCodec.CryptoException e) {
            DebugLogger2.logWithFlag("ElsaClipper_", "VideoEncoder", "encode error "+e.getLocalizedMessage(), true);
        }
    }

    @Override
    public void release() {
        try {
            DebugLogger2.logDebug("ElsaClipper_", "VideoEncoder", "release");

            if (codec != null) {
                // Stop comes before release; afterwards codec is null, so a later start or drain
                // would throw.
                codec.stop();
                codec.release();
                codec = null;
            }
        } catch (IllegalStateException e) {
            DebugLogger2.logWithFlag("ElsaClipper_", "VideoEncoder", "release: exception "+e.getLocalizedMessage(), true);
        }
    }

    @Override
    public void start() {
        DebugLogger2.logDebug("ElsaClipper_", "VideoEncoder", "start");
        codec.start();
        // Records that the codec started, so stop only drains a started codec.
        running = true;
    }

    @Override
    public void stop() {
        DebugLogger2.logDebug("ElsaClipper_", "VideoEncoder", "stop");
        // Signals end of input on the surface and blocks until the final buffer; the codec itself
        // is stopped later, in release.
        if (running)
            drainSafely(true);
    }

    @Override
    public void flush() {
        // This is not MediaCodec.flush: it only drains ready output without ending the stream.
        drainSafely(false);
    }

    public Surface getSurface() {
        return inputSurface;
    }
}

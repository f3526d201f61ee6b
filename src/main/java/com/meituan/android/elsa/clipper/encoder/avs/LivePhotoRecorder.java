/*
 * Records video and audio only into an in-memory LiveFrameCache. prepare builds the cache, a
 * FileMuxer that accepts tracks and samples without writing them, and video and audio encoders
 * that both feed the cache. start launches both encoders, drainVideo pulls pending video output
 * into the cache, and fetchCache hands the cached frames to a callback. release stops the encoders
 * if recording, then releases the encoders, cache and muxer, nulling each field. Calls must go
 * prepare, start, then drainVideo or fetchCache, then release; start before prepare throws a
 * NullPointerException inside its try, which is only logged.
 */
package com.meituan.android.elsa.clipper.encoder.avs;

import android.media.MediaCodec;
import android.media.MediaFormat;
import android.view.Surface;

import com.meituan.android.pay.base.utils.debug.DebugLogger2;
import com.meituan.elsa.bean.record.RecordConfig;

import java.io.IOException;
import java.nio.ByteBuffer;

/**
 * Live实况录制器
 */
public final class LivePhotoRecorder {

    public VideoEncoder videoEncoder;
    public AudioEncoder audioEncoder;
    public LiveFrameCache cache;
    /**
     * Set only after both encoders start without throwing; it gates fetchCache, drainVideo and the
     * stop step of release.
     */
    public boolean recording = false;

    /**
     * 仅用于缓存模式的虚拟Muxer，不写入任何数据
     */
    public static final class FileMuxer extends MuxerWrapper {
        public FileMuxer(String outputFile) throws IOException {
            // The base constructor still opens a MediaMuxer on this path. The count of 2 is never
            // reached because startMuxer below does nothing, so started stays false and
            // releaseMuxer only releases the muxer.
            super(outputFile, 2); // 需要2个track
        }

        @Override
        public final synchronized int addTrack(MediaFormat mediaFormat) {
            // Every track gets index 0, which matches the fixed index VideoEncoder uses in cache
            // mode.
            return 0;
        }

        @Override
        public final synchronized void startMuxer() {
        }

        @Override
        public final synchronized void writeSample(int trackIndex,
                ByteBuffer buffer, MediaCodec.BufferInfo bufferInfo) {
        }

        @Override
        public final void releaseMuxer() {
            super.releaseMuxer();
        }
    }

    public FileMuxer muxer;

    /**
     * 初始化Live录制器（仅用于缓存模式）
     */
    public void prepare(RecordConfig recordConfig, ElsaAvsManager manager) throws IOException {
        // 创建Live缓存系统
        cache = new LiveFrameCache();
        cache.setEnabled(true);

        // 创建虚拟Muxer（缓存模式不写文件）
        muxer = new FileMuxer(recordConfig.getOutputFile().getAbsolutePath());

        // 创建视频编码器并设置缓存监听器
        videoEncoder = new VideoEncoder(muxer, recordConfig);
        // Puts the video encoder in cache mode, so on a format change it sets track 0 instead of
        // waiting for the muxer to start.
        videoEncoder.setCacheListener(cache);

        // 创建音频编码器并设置缓存监听器
        audioEncoder = new AudioEncoder(muxer, manager, recordConfig);
        audioEncoder.setLiveCacheMode(cache);

        DebugLogger2.logDebug("ElsaClipper_", "LivePhotoRecorder", "Live录制器准备完成（仅缓存模式）");
    }

    /**
     * 启动Live录制
     */
    public void start() {
        // A second start is ignored rather than restarting codecs that are already running.
        if (recording) {
            DebugLogger2.logWarn("ElsaClipper_", "LivePhotoRecorder", "已经在录制中");
            return;
        }

        try {
            // 启动视频编码器
            videoEncoder.start();

            // 启动音频编码器
            audioEncoder.start();

            // If audio start throws after video has started, this line is skipped, recording stays
            // false and the error is only logged.
            recording = true;
            DebugLogger2.logDebug("ElsaClipper_", "LivePhotoRecorder", "Live录制已启动");

        } catch (Exception e) {
            DebugLogger2.logError("ElsaClipper_", "LivePhotoRecorder", "启动Live录制失败: " + e.getMessage());
        }
    }

    /**
     * 停止Live录制并释放资源
     */
    public void release() {
        // Encoders are drained to end of stream only if start succeeded. release may still be
        // called after prepare alone, because each resource below is checked for null.
        if (recording) {
            recording = false;

            // 停止编码器
            if (videoEncoder != null) {
                videoEncoder.stop();
            }
            if (audioEncoder != null) {
                audioEncoder.stop();
            }

            DebugLogger2.logDebug("ElsaClipper_", "LivePhotoRecorder", "Live录制已停止");
        }

        // 释放资源
        if (videoEncoder != null) {
            videoEncoder.release();
            videoEncoder = null;
        }

        if (audioEncoder != null) {
            audioEncoder.release();
            audioEncoder = null;
        }

        if (cache != null) {
            cache.setEnabled(false);
            cache = null;
        }

        if (muxer != null) {
            muxer.releaseMuxer();
            muxer = null;
        }

        DebugLogger2.logDebug("ElsaClipper_", "LivePhotoRecorder", "Live录制器已释放");
    }

    /**
     * 获取Live帧缓存数据
     */
    public void fetchCache(LiveFrameCache.FrameCallback frameCallback) {
        // Both failure paths cast the callback to LiveCaptureCallback, so callers must pass one or
        // a ClassCastException follows.
        if (!recording) {
            ((LiveCaptureCallback)frameCallback).onFinish("Live录制未启动");

            return;
        }

        if (cache == null) {
            ((LiveCaptureCallback)frameCallback).onFinish("Live缓存未初始化");
            return;
        }
        // 收集缓存的帧
        cache.startCollecting(frameCallback);
    }

    /**
     * Pulls whatever encoded video is ready into the cache without signalling end of stream.
     */
    public void drainVideo(long timestampUs) {
        if (recording && videoEncoder != null) {
            videoEncoder.flush();
        }
    }

    /**
     * 获取视频编码器的Surface
     */
    public Surface getSurface() {
        // Returns null before prepare and after release; otherwise it is the encoder's input
        // surface that frames are rendered into.
        return videoEncoder != null ? videoEncoder.getSurface() : null;
    }
}

/*
 * Writes a cached live clip to an MP4 file. A MuxerWrapper is sized to the number of formats
 * present, video then audio tracks are added, and the history and buffer samples of both tracks
 * are merged into one list sorted by presentation time. Samples are written with timestamps
 * rebased so the first one is at zero. The method returns the output path on success and null on
 * IOException, and the finally block releases the muxer either way. TrackSample pairs each cached
 * sample with its muxer track, and addSamples fills the merged list.
 */
package com.meituan.android.elsa.clipper.encoder.avs;

import android.media.MediaCodec;

import com.meituan.android.pay.base.utils.debug.DebugLogger2;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * Live视频打包器
 */
public final class LiveVideoPackager {

    public static String packageVideo(String outputPath, LiveFrameCache.CachedFrames cachedFrames) {
        MuxerWrapper muxer = null;
        try {
            // 创建输出文件
            File outputFile = new File(outputPath);
            // Any existing file at the path is deleted first, so the new clip replaces it.
            if (outputFile.exists()) {
                outputFile.delete();
            }

            // 创建MediaMuxer
            int trackCount = (cachedFrames.videoFormat != null ? 1 : 0)
                    + (cachedFrames.audioFormat != null ? 1 : 0);
            // With both formats the count is 2, so startMuxer after the video track only counts 1
            // and the muxer starts after the audio track; with one format it starts after that
            // single track. With no formats no track is added, the muxer never starts and no
            // samples are written, yet the path is still returned.
            muxer = new MuxerWrapper(outputPath, trackCount); // 按已有格式计算track数

            // 添加视频轨道
            int videoTrackIndex = -1;
            if (cachedFrames.videoFormat != null) {
                videoTrackIndex = muxer.addTrack(cachedFrames.videoFormat);
                if (videoTrackIndex >= 0) {
                    // Each successful addTrack counts as one of the required tracks.
                    muxer.startMuxer(); // 计入track数，track齐全后才启动
                }
                DebugLogger2.logDebug("ElsaClipper_", "LiveVideoPackager", "添加视频轨道: " + videoTrackIndex);
            }

            // 添加音频轨道
            int audioTrackIndex = -1;
            if (cachedFrames.audioFormat != null) {
                audioTrackIndex = muxer.addTrack(cachedFrames.audioFormat);
                if (audioTrackIndex >= 0) {
                    muxer.startMuxer(); // 所有track添加完成后启动
                }
                DebugLogger2.logDebug("ElsaClipper_", "LiveVideoPackager", "添加音频轨道: " + audioTrackIndex);
            }

            // 收集所有帧并按时间戳排序
            List<TrackSample> allFrames = new ArrayList<>();

            // 添加视频帧
            addSamples(allFrames, cachedFrames.videoHistory, videoTrackIndex);
            // Samples of a track whose format is missing carry index -1 and are dropped by
            // addSamples.
            addSamples(allFrames, cachedFrames.videoBuffer, videoTrackIndex);

            // 添加音频帧
            addSamples(allFrames, cachedFrames.audioHistory, audioTrackIndex);
            addSamples(allFrames, cachedFrames.audioBuffer, audioTrackIndex);

            // 按时间戳排序
            Collections.sort(allFrames, new Comparator<TrackSample>() {
                @Override
                public int compare(TrackSample left, TrackSample right) {
                    return Long.compare(left.sample.info.presentationTimeUs,
                            right.sample.info.presentationTimeUs);
                }
            });

            DebugLogger2.logDebug("ElsaClipper_", "LiveVideoPackager", "准备写入帧 - 总数: " + allFrames.size() +
                    ", 视频: " + cachedFrames.videoSampleCount() +
                    ", 音频: " + cachedFrames.audioSampleCount());

            // 写入帧数据 - 需要调整时间戳起点
            long startTimeUs = allFrames.isEmpty() ? 0 :
                    allFrames.get(0).sample.info.presentationTimeUs;

            // Timestamps are shifted by the earliest one. If the first sample is at 5,000,000 µs,
            // a sample at 5,033,333 µs is written at 33,333 µs.
            for (TrackSample frame : allFrames) {
                MediaCodec.BufferInfo info = new MediaCodec.BufferInfo();
                // 调整时间戳为相对于起点的偏移
                long adjustedTimeUs = frame.sample.info.presentationTimeUs - startTimeUs;
                // A fresh BufferInfo leaves the cached info untouched; offset 0 matches the
                // rewound buffer, so the sample is read from its start.
                info.set(0,
                        frame.sample.info.size,
                        adjustedTimeUs,
                        frame.sample.info.flags);

                // Rewinding resets the position, so the sample is written from byte 0 even if the
                // buffer was read before.
                frame.sample.data.rewind();
                muxer.writeSample(frame.trackIndex, frame.sample.data, info);
            }

            // 停止并释放MediaMuxer
            muxer.releaseMuxer();

            DebugLogger2.logDebug("ElsaClipper_", "LiveVideoPackager", "Live视频打包完成: " + outputPath);
            return outputPath;

        } catch (IOException e) {
            // Only IOException is caught; runtime exceptions from the muxer propagate once the
            // finally block has run.
            DebugLogger2.logError("ElsaClipper_", "LiveVideoPackager", "打包Live视频失败: " + e.getMessage());

            return null;
        } finally {
            // This also runs after the release in the try block, so releaseMuxer can be called
            // twice; any exception it throws then is swallowed.
            if (muxer != null) {
                try {
                    muxer.releaseMuxer();
                } catch (Exception e) {
                    // 忽略，muxer可能已经停止
                }
            }
        }
    }

    /**
     * 帧数据包装类
     */
    public static final class TrackSample {
        /**
         * The track index is stored beside the sample, so each entry in the sorted mixed list
         * still goes to its own track.
         */
        public final LiveFrameCache.FrameSample sample;
        public final int trackIndex;

        public TrackSample(LiveFrameCache.FrameSample sample, int trackIndex) {
            this.sample = sample;
            this.trackIndex = trackIndex;
        }
    }

    /**
     * 辅助方法：将帧列表添加到排序列表中
     */
    public static void addSamples(List<TrackSample> list, List<LiveFrameCache.FrameSample> samples, int trackIndex) {
        // Null lists and negative track indices add nothing.
        if (samples != null && trackIndex >= 0) {
            for (LiveFrameCache.FrameSample sample : samples) {
                list.add(new TrackSample(sample, trackIndex));
            }
        }
    }
}

/*
 * Writes one encoded track into an MPEG-4 file through a shared MediaMuxer held by a lazily
 * created singleton. Callers run initMuxer with an output path, then addTrack, which also starts
 * the muxer, then writeSampleData for each encoded buffer, and finally stopAndRelease. A
 * trackIndex of -1 marks that no track has been added yet and gates each step.
 */
package com.meituan.android.yoda.util;

import android.media.MediaCodec;
import android.media.MediaFormat;
import android.media.MediaMuxer;
import android.os.Build;

import androidx.annotation.RequiresApi;

import java.io.IOException;
import java.nio.Buffer;
import java.nio.ByteBuffer;

/**
 * Desc : MediaMuxer (生成MP4文件必需工具类)
 */
@RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR2)
public final class MediaMuxerHelper {
    public static MediaMuxerHelper instance;
    public MediaMuxer muxer;
    public int trackIndex = -1;

    public static MediaMuxerHelper getInstance() {
        if (instance == null) {
            synchronized (MediaMuxerHelper.class) {
                if (instance == null) {
                    instance = new MediaMuxerHelper();
                }
            }
        }
        return instance;
    }

    /**
     * 视频或音频只能添加一个，不能多次添加
     */
    public final void addTrack(MediaFormat format) {
        if (trackIndex != -1) {
            throw new RuntimeException("already addTrack");
        }
        // This requires a successful initMuxer, since muxer is dereferenced here; the muxer starts
        // right after this track because a second track is refused.
        trackIndex = muxer.addTrack(format);
        if (trackIndex != -1) {
            muxer.start();
        }
    }

    public final synchronized void writeSampleData(ByteBuffer byteBuffer, MediaCodec.BufferInfo bufferInfo) {
        if (trackIndex == -1) {
            return;
        }
        // Codec-config buffers and zero-size buffers are skipped; for others, position and limit
        // are narrowed to the sample range, so offset 0 and size 512 give limit 512.
        if (((bufferInfo.flags & MediaCodec.BUFFER_FLAG_CODEC_CONFIG) == 0) && (bufferInfo.size != 0)) {
            ((Buffer) byteBuffer).position(bufferInfo.offset);
            ((Buffer) byteBuffer).limit(bufferInfo.offset + bufferInfo.size);
            muxer.writeSampleData(trackIndex, byteBuffer, bufferInfo);  // write encoded data to muxer(need api 18)
        }
    }

    /**
     * The muxer is stopped only once a track was added; it is always released and the track index
     * is reset.
     */
    public final void stopAndRelease() {
        if (muxer != null) {
            if (trackIndex != -1) {
                muxer.stop();
            }
            muxer.release();
            muxer = null;
        }
        trackIndex = -1;
    }

    /**
     * 初始化Muxer
     *
     * @param path 输出文件路径地址
     */
    public final void initMuxer(String path) {
        if (muxer == null) {
            synchronized (MediaMuxerHelper.class) {
                if (muxer == null) {
                    try {
                        // If construction throws IOException, muxer stays null and a later
                        // addTrack fails.
                        muxer = new MediaMuxer(path, MediaMuxer.OutputFormat.MUXER_OUTPUT_MPEG_4);
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }

    public final boolean isTrackAdded() {
        return trackIndex != -1;
    }
}

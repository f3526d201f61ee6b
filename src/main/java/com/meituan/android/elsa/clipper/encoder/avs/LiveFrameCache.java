/*
 * Keeps rolling copies of recent encoded video and audio samples, so that a capture can include
 * frames from before and after the request. Outside a collection, each deep-copied sample goes
 * into a bounded history (45 video, 64 audio) that drops its oldest entry when full, and
 * startCollecting switches new samples into unbounded post-capture lists. Once 45 post-capture
 * video samples have arrived, flushIfReady copies all four lists plus the formats into a
 * CachedFrames, hands it once to the callback, and sends new samples back to the histories.
 * setEnabled(true) has to come first: the lists are null until then, and while disabled every
 * sample is dropped and every capture refused.
 */
package com.meituan.android.elsa.clipper.encoder.avs;

import android.media.MediaCodec;
import android.media.MediaFormat;

import com.meituan.android.pay.base.utils.debug.DebugLogger2;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

public final class LiveFrameCache {

    private static final String TAG = "ElsaClipper_";
    private static final String CLASSTAG = "LiveFrameCache";

    /**
     * Declares no methods. startCollecting and flushIfReady cast the callback to
     * LiveCaptureCallback, so any other implementation fails with a ClassCastException.
     */
    public interface FrameCallback {
    }

    /**
     * One encoded sample: data holds only the payload bytes, from position 0, and info is a
     * separate BufferInfo with the same offset, size, timestamp and flags.
     */
    public static final class FrameSample {
        public final ByteBuffer data;
        public final MediaCodec.BufferInfo info;

        public FrameSample(ByteBuffer data, MediaCodec.BufferInfo info) {
            this.data = data;
            this.info = info;
        }
    }

    /**
     * Snapshot handed to the callback. The history lists hold samples from before startCollecting
     * and the buffer lists those after it, each as a new ArrayList over shared FrameSample
     * objects.
     */
    public static final class CachedFrames {
        public final List<FrameSample> videoHistory;
        public final List<FrameSample> videoBuffer;
        public final List<FrameSample> audioHistory;
        public final List<FrameSample> audioBuffer;
        public final MediaFormat videoFormat;
        public final MediaFormat audioFormat;

        public CachedFrames(List<FrameSample> videoHistory,
                     List<FrameSample> videoBuffer,
                     List<FrameSample> audioHistory,
                     List<FrameSample> audioBuffer,
                     MediaFormat videoFormat,
                     MediaFormat audioFormat) {
            this.videoHistory = videoHistory;
            this.videoBuffer = videoBuffer;
            this.audioHistory = audioHistory;
            this.audioBuffer = audioBuffer;
            this.videoFormat = videoFormat;
            this.audioFormat = audioFormat;
        }

        /**
         * For example, a full audio history of 64 plus 20 post-capture samples gives 84.
         */
        public int audioSampleCount() {
            return audioHistory.size() + audioBuffer.size();
        }

        /**
         * Taken at flush, this is at most 90: up to 45 history samples plus exactly 45
         * post-capture samples.
         */
        public int videoSampleCount() {
            return videoHistory.size() + videoBuffer.size();
        }
    }

    /**
     * A flush needs 45 post-capture video samples. Audio has no post-capture limit, so its buffer
     * grows until the video target is met.
     */
    private static final int VIDEO_HISTORY_CAPACITY = 45;
    private static final int VIDEO_BUFFER_CAPACITY = 45;
    private static final int AUDIO_HISTORY_CAPACITY = 64;

    /**
     * The histories are FrameQueues bounded by the capacities, and the post-capture buffers are
     * plain lists; all four are null until setEnabled(true) and again after reset().
     */
    public FrameQueue videoHistory = null;
    public ArrayList<FrameSample> videoBuffer = null;
    public FrameQueue audioHistory = null;
    public ArrayList<FrameSample> audioBuffer = null;

    public FrameCallback callback = null;
    public MediaFormat videoFormat = null;
    public MediaFormat audioFormat = null;

    public boolean enabled = false;
    public boolean collecting = false;      // 是否正在收集后续帧

    /**
     * Post-capture counts, reset by startCollecting; only videoCount decides completion.
     */
    public int videoCount = 0;
    public int audioCount = 0;

    /**
     * Enabling always allocates fresh containers and discards any earlier samples; disabling calls
     * reset(), which nulls them.
     */
    public synchronized void setEnabled(boolean enabled) {
        this.enabled = enabled;
        if (enabled) {
            videoHistory = new FrameQueue(VIDEO_HISTORY_CAPACITY);
            videoBuffer = new ArrayList<>();
            audioHistory = new FrameQueue(AUDIO_HISTORY_CAPACITY);
            audioBuffer = new ArrayList<>();

            collecting = false;
            videoCount = 0;
            audioCount = 0;
        } else {
            reset();
        }
    }

    //--------------------------------------------------------------
    // 外部接口
    //--------------------------------------------------------------

    /**
     * 添加视频帧
     */
    public synchronized void addVideoSample(ByteBuffer buffer, MediaCodec.BufferInfo bufferInfo) {
        // A disabled cache drops the sample without copying it.
        if (!enabled) return;

        // 保存视频帧的深拷贝
        ByteBuffer data = copySample(buffer, bufferInfo);
        // MediaCodec reuses its output buffers and BufferInfo objects after release, so both are
        // copied before being kept.
        MediaCodec.BufferInfo info = new MediaCodec.BufferInfo();
        info.set(bufferInfo.offset, bufferInfo.size, bufferInfo.presentationTimeUs, bufferInfo.flags);

        FrameSample sample = new FrameSample(data, info);

        // During a collection the sample counts toward the post-capture target and stays out of
        // the history, and flushIfReady may deliver the snapshot during this call.
        if (collecting) {
            videoBuffer.add(sample);
            videoCount++;
            flushIfReady();
            return;
        }

        // With a full history, the 46th video sample evicts the first one.
        videoHistory.addBounded(sample);
    }

    /**
     * 添加音频帧
     */
    public synchronized void addAudioSample(ByteBuffer buffer, MediaCodec.BufferInfo bufferInfo) {
        if (!enabled) return;

        // 保存音频帧的深拷贝
        ByteBuffer data = copySample(buffer, bufferInfo);
        MediaCodec.BufferInfo info = new MediaCodec.BufferInfo();
        info.set(bufferInfo.offset, bufferInfo.size, bufferInfo.presentationTimeUs, bufferInfo.flags);

        FrameSample sample = new FrameSample(data, info);

        // Audio samples call flushIfReady too, but only the video count can complete the
        // collection.
        if (collecting) {
            audioBuffer.add(sample);
            audioCount++;
            flushIfReady();
            return;
        }

        audioHistory.addBounded(sample);
    }

    /**
     * The formats are read only when the snapshot is built, so a capture that completes before
     * they are set carries null formats.
     */
    public void setVideoFormat(MediaFormat videoFormat) {
        this.videoFormat = videoFormat;
    }

    public void setAudioFormat(MediaFormat audioFormat) {
        this.audioFormat = audioFormat;
    }

    /**
     * The callback must be a LiveCaptureCallback, since it is cast both here and at delivery.
     */
    public synchronized void startCollecting(FrameCallback callback) {
        if (!enabled) {
            ((LiveCaptureCallback) callback).onFinish("Live模式未启用");
            return;
        }

        // If the audio history is not full but holds samples, its oldest sample is dropped: 10
        // become 9, while a full history of 64 stays at 64.
        if (audioHistory.items.size() < AUDIO_HISTORY_CAPACITY) {
            if (!audioHistory.items.isEmpty()) {
                audioHistory.items.poll();
            }
        }

        // Calling again before a flush replaces the callback and restarts the post-capture count,
        // discarding any samples already buffered.
        this.callback = callback;
        this.collecting = true;
        // 重置计数
        videoCount = 0;
        audioCount = 0;

        videoBuffer.clear();
        audioBuffer.clear();

        DebugLogger2.logDebug(TAG, CLASSTAG, "开始收集后续帧");
    }

    /**
     * Leaves enabled, the formats and the counts as they are; setEnabled(false) calls it while
     * holding the monitor.
     */
    public void reset() {
        if (videoHistory != null) {
            videoHistory.items.clear();
            videoHistory = null;
        }
        if (videoBuffer != null) {
            videoBuffer.clear();
            videoBuffer = null;
        }
        if (audioHistory != null) {
            audioHistory.items.clear();
            audioHistory = null;
        }
        if (audioBuffer != null) {
            audioBuffer.clear();
            audioBuffer = null;
        }

        collecting = false;
        callback = null;
    }

    /**
     * 检查后续视频帧是否收集完成，完成时把缓存快照交给回调
     */
    public void flushIfReady() {
        // Called from the synchronized add methods, so the monitor is already held and the nested
        // synchronized block re-enters it. With 44 post-capture video samples it returns; the 45th
        // ends the collection.
        if (!collecting) {
            return;
        }
        boolean videoReady = videoCount >= VIDEO_BUFFER_CAPACITY;
        if (!videoReady){
            return;
        }
        collecting = false;
        DebugLogger2.logDebug(TAG, CLASSTAG, "帧收集完成 - 视频: " + videoCount + ", 音频: " + audioCount);

        // Without a callback, the collection still ends but nothing is delivered.
        if (callback != null) {
            CachedFrames result;
            // 在当前线程创建同步数据快照, 避免跨线程竞态。
            synchronized (this) {
                result = new CachedFrames(
                        new ArrayList<>(videoHistory.items),
                        new ArrayList<>(videoBuffer),
                        new ArrayList<>(audioHistory.items),
                        new ArrayList<>(audioBuffer),
                        videoFormat,
                        audioFormat
                );
            }
           ((LiveCaptureCallback)callback).onFramesReady(result);
            // Cleared after one delivery, so each startCollecting yields at most one snapshot;
            // onFramesReady runs while the monitor is held, and LiveCaptureCallback only schedules
            // work there.
            callback = null;
        }

    }

    /**
     * 深拷贝 ByteBuffer
     */
    public ByteBuffer copySample(ByteBuffer buffer, MediaCodec.BufferInfo bufferInfo) {
        // Copies exactly bufferInfo.size bytes starting at bufferInfo.offset, and restores the
        // source's position and limit in finally even if the copy throws. With offset 16 and size
        // 100, source bytes 16 to 115 land in a buffer with position 0 and limit 100.
        int position = buffer.position();
        int limit = buffer.limit();

        try {
            // position and limit are called through Buffer so the calls bind to Buffer's methods,
            // not the ByteBuffer overrides added in Java 9.
            ByteBuffer copy = ByteBuffer.allocate(bufferInfo.size);
            ((Buffer) buffer).position(bufferInfo.offset);
            ((Buffer) buffer).limit(bufferInfo.offset + bufferInfo.size);
            copy.put(buffer);
            ((Buffer) copy).flip();
            return copy;
        } finally {
            ((Buffer) buffer).position(position);
            ((Buffer) buffer).limit(limit);
        }
    }

    /**
     * FIFO with a fixed capacity: addBounded evicts the head, the oldest sample, before appending
     * when full, so its own adds never take the size past capacity. With capacity 45, after 46
     * adds it holds samples 2 to 46.
     */
    public static final class FrameQueue {
        public final int capacity;
        public final LinkedList<FrameSample> items;

        public FrameQueue(int capacity) {
            this.capacity = capacity;
            items = new LinkedList<>();
        }

        public void addBounded(FrameSample sample){
            if (items.size() >= capacity){
                items.poll();
            }
            items.offer(sample);
        }
    }
}

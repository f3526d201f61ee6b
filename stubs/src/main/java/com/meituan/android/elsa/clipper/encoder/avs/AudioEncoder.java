package com.meituan.android.elsa.clipper.encoder.avs;

import com.meituan.elsa.bean.record.RecordConfig;

/**
 * Stand-in for the Elsa clipper's audio encoder (a microphone and media codec device, not rebuilt
 * here): there is no microphone, so no sample reaches the muxer or the live cache.
 */
public class AudioEncoder {
    public final MuxerWrapper muxer;
    public final ElsaAvsManager manager;
    public final RecordConfig recordConfig;
    public LiveFrameCache cache;
    public boolean running;

    public AudioEncoder(MuxerWrapper muxer, ElsaAvsManager manager, RecordConfig recordConfig) {
        this.muxer = muxer;
        this.manager = manager;
        this.recordConfig = recordConfig;
    }

    public void setLiveCacheMode(LiveFrameCache cache) {
        this.cache = cache;
    }

    public void start() {
        running = true;
    }

    public void stop() {
        running = false;
    }

    public void release() {
        running = false;
        cache = null;
    }
}

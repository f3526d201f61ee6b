package com.meituan.msi.api.record;

import java.util.Arrays;

/**
 * Raw pcm: the recorded samples are written as they are.
 */
public class DefaultAudioRecorder implements AudioRecorder {

    @Override
    public byte[] encode(byte[] pcm) {
        return pcm == null ? new byte[0] : Arrays.copyOf(pcm, pcm.length);
    }

    @Override
    public void close() {
    }
}

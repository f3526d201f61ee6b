package com.meituan.msi.api.record;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/**
 * wav: RecordManager hands the whole recording to encode at once, which puts the 44-byte RIFF
 * header of 16-bit PCM before it. bitRate is the PCM stream's bit rate (sampleRate x channels x
 * 16), from which the channel count follows.
 */
public class WavAudioRecorder implements AudioRecorder {
    public static final int BITS_PER_SAMPLE = 16;
    public final int sampleRate;
    public final int channels;

    public WavAudioRecorder(int sampleRate, int bitRate) {
        this.sampleRate = sampleRate;
        this.channels = sampleRate > 0 ? Math.max(1, bitRate / (sampleRate * BITS_PER_SAMPLE)) : 1;
    }

    @Override
    public byte[] encode(byte[] pcm) {
        int dataLength = pcm == null ? 0 : pcm.length;
        int blockAlign = channels * BITS_PER_SAMPLE / 8;
        ByteBuffer buffer = ByteBuffer.allocate(44 + dataLength).order(ByteOrder.LITTLE_ENDIAN);
        buffer.put(new byte[]{'R', 'I', 'F', 'F'});
        buffer.putInt(36 + dataLength);
        buffer.put(new byte[]{'W', 'A', 'V', 'E', 'f', 'm', 't', ' '});
        buffer.putInt(16);
        buffer.putShort((short) 1);
        buffer.putShort((short) channels);
        buffer.putInt(sampleRate);
        buffer.putInt(sampleRate * blockAlign);
        buffer.putShort((short) blockAlign);
        buffer.putShort((short) BITS_PER_SAMPLE);
        buffer.put(new byte[]{'d', 'a', 't', 'a'});
        buffer.putInt(dataLength);
        if (dataLength > 0) {
            buffer.put(pcm);
        }
        return buffer.array();
    }

    @Override
    public void close() {
    }
}

/*
 * Encodes chunks of PCM into an ADTS AAC stream with an AAC-LC encoder that the constructor
 * configures and starts once. encode feeds a chunk into the codec's input buffers and calls drain
 * after each buffer and once at the end, so the frames the codec has ready come back with that
 * chunk; frames still inside the codec come out on a later call. drain puts a header from
 * writeAdtsHeader before each frame. close stops and releases the codec, after which encode
 * returns empty arrays.
 */
package com.meituan.msi.api.record;

import android.media.MediaCodec;
import android.media.MediaCodecInfo;
import android.media.MediaFormat;

import com.meituan.msi.log.MsiLogger;

import java.io.ByteArrayOutputStream;
import java.nio.ByteBuffer;

/**
 * aac: each chunk of PCM goes through the platform's AAC-LC encoder, and every frame it gives back
 * is written with its 7-byte ADTS header, so the file plays as a plain .aac stream.
 */
public class AacAudioRecorder implements AudioRecorder {
    /**
     * The ADTS sampling-frequency table in index order; writeAdtsHeader stores the position of
     * sampleRate in it.
     */
    public static final int[] SAMPLE_RATES = {96000, 88200, 64000, 48000, 44100, 32000, 24000, 22050,
            16000, 12000, 11025, 8000, 7350};
    /**
     * How long encode waits, in microseconds, for a free input buffer before it drains output and
     * tries again.
     */
    public static final long TIMEOUT_US = 10000;

    public final int sampleRate;
    public final int channels;
    public final int bitRate;
    public MediaCodec codec;
    public final MediaCodec.BufferInfo bufferInfo = new MediaCodec.BufferInfo();

    public AacAudioRecorder(int sampleRate, int channels, int bitRate) {
        this.sampleRate = sampleRate;
        // At least one channel, so a request for 0 still configures a mono encoder and writes a
        // usable header.
        this.channels = Math.max(1, channels);
        this.bitRate = bitRate;
        try {
            MediaFormat format = MediaFormat.createAudioFormat(MediaFormat.MIMETYPE_AUDIO_AAC, sampleRate, this.channels);
            format.setInteger(MediaFormat.KEY_AAC_PROFILE, MediaCodecInfo.CodecProfileLevel.AACObjectLC);
            format.setInteger(MediaFormat.KEY_BIT_RATE, bitRate);
            codec = MediaCodec.createEncoderByType(MediaFormat.MIMETYPE_AUDIO_AAC);
            codec.configure(format, null, null, MediaCodec.CONFIGURE_FLAG_ENCODE);
            codec.start();
        } catch (Exception e) {
            MsiLogger.e("AacAudioRecorder init fail: " + e.getMessage());
            if (codec != null) {
                codec.release();
            }
            // Any setup failure leaves codec null, which makes encode return empty arrays instead
            // of throwing.
            codec = null;
        }
    }

    @Override
    public byte[] encode(byte[] pcm) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        if (codec == null || pcm == null) {
            return out.toByteArray();
        }
        int offset = 0;
        while (offset < pcm.length) {
            // If no buffer frees up within TIMEOUT_US, offset stays where it is, and the loop
            // drains output and retries with the same bytes.
            int inIndex = codec.dequeueInputBuffer(TIMEOUT_US);
            if (inIndex >= 0) {
                ByteBuffer input = codec.getInputBuffer(inIndex);
                input.clear();
                // A chunk larger than one input buffer is split over several; e.g. 8192 bytes with
                // 4096-byte buffers takes two rounds.
                int length = Math.min(input.remaining(), pcm.length - offset);
                input.put(pcm, offset, length);
                // Timestamps come from System.nanoTime converted to microseconds, not from the
                // number of samples fed in.
                codec.queueInputBuffer(inIndex, 0, length, System.nanoTime() / 1000, 0);
                offset += length;
            }
            drain(out);
        }
        drain(out);
        return out.toByteArray();
    }

    public void drain(ByteArrayOutputStream out) {
        int outIndex;
        // With a zero timeout this returns at once; any negative index (nothing ready, or a format
        // change) ends the loop.
        while ((outIndex = codec.dequeueOutputBuffer(bufferInfo, 0)) >= 0) {
            // The codec-config buffer (the AudioSpecificConfig) is not audio: ADTS carries it in
            // each frame header instead.
            if ((bufferInfo.flags & MediaCodec.BUFFER_FLAG_CODEC_CONFIG) == 0 && bufferInfo.size > 0) {
                ByteBuffer output = codec.getOutputBuffer(outIndex);
                // Room for the 7-byte header plus the frame; the header's length field counts
                // both.
                byte[] frame = new byte[bufferInfo.size + 7];
                writeAdtsHeader(frame, frame.length);
                output.position(bufferInfo.offset);
                output.get(frame, 7, bufferInfo.size);
                out.write(frame, 0, frame.length);
            }
            // Every dequeued buffer is handed back, skipped config buffers included, or the codec
            // would run out of output buffers.
            codec.releaseOutputBuffer(outIndex, false);
        }
    }

    /** ADTS header of an AAC-LC frame of packetLength bytes (header included). */
    public void writeAdtsHeader(byte[] packet, int packetLength) {
        int profile = 2;
        // Index 4 (44100 Hz) is kept when sampleRate is not in the table, e.g. 22000.
        int freqIndex = 4;
        for (int i = 0; i < SAMPLE_RATES.length; i++) {
            if (SAMPLE_RATES[i] == sampleRate) {
                freqIndex = i;
                break;
            }
        }
        packet[0] = (byte) 0xFF;
        packet[1] = (byte) 0xF1;
        // For 8000 Hz stereo: (1 << 6) + (11 << 2) + (2 >> 2) = 64 + 44 + 0 = 108, which holds
        // profile LC, frequency index 11 and the high bit of the channel count.
        packet[2] = (byte) (((profile - 1) << 6) + (freqIndex << 2) + (channels >> 2));
        // The 13-bit frame length is spread over bytes 3 to 5; for 307 bytes the parts are 307 >>
        // 11 = 0, 307 >> 3 = 38, and (3 << 5) + 0x1F = 127.
        packet[3] = (byte) (((channels & 3) << 6) + (packetLength >> 11));
        packet[4] = (byte) ((packetLength & 0x7FF) >> 3);
        packet[5] = (byte) (((packetLength & 7) << 5) + 0x1F);
        packet[6] = (byte) 0xFC;
    }

    @Override
    public void close() {
        // stop can throw; release still runs, and setting codec to null makes a second close, or a
        // later encode, do nothing.
        if (codec != null) {
            try {
                codec.stop();
            } catch (Exception e) {
                MsiLogger.e("AacAudioRecorder stop fail: " + e.getMessage());
            }
            codec.release();
            codec = null;
        }
    }
}

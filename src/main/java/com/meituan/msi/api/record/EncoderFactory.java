package com.meituan.msi.api.record;

/**
 * Picks the encoder of a recording format: aac, wav, or raw pcm for anything else.
 */
public final class EncoderFactory {

    private EncoderFactory() {
    }

    public static AudioEncoder create(String format, int sampleRate, int bitRate, int channels) {
        if ("aac".equalsIgnoreCase(format)) {
            return new AacAudioRecorder(sampleRate, channels, bitRate);
        } else if ("wav".equalsIgnoreCase(format)) {
            // The wav header follows the PCM that is recorded, not the requested encode bit rate.
            return new WavAudioRecorder(sampleRate, sampleRate * Math.max(1, channels) * WavAudioRecorder.BITS_PER_SAMPLE);
        }
        return new DefaultAudioRecorder();
    }
}

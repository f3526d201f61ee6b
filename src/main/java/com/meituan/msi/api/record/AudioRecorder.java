package com.meituan.msi.api.record;

/**
 * An encoder for one recording format (aac, wav, or raw pcm), as EncoderFactory and
 * NeoCommonUtils.createAudioRecorder hand them out.
 */
public interface AudioRecorder extends AudioEncoder {
}

package com.meituan.msi.api.record;

/**
 * Turns recorded 16-bit PCM into the bytes of the chosen file format; RecordManager writes what
 * encode returns to the output file and closes the encoder when recording ends.
 */
public interface AudioEncoder {

    byte[] encode(byte[] pcm);

    void close();
}

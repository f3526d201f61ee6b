/*
 * Declares the recorder operations gated by the Microphone permission tag: start, stop, reading
 * into byte or short buffers, and release.
 */
package com.meituan.android.privacy.interfaces;

import androidx.annotation.NonNull;

@RequiresPermission("Microphone")
public interface AudioRecorder{

    void start() throws IllegalStateException;

    void stop() throws IllegalStateException;

    int read(byte[] audioData, int sizeInBytes);

    int readShorts(@NonNull short[] audioData, int sizeInBytes);

    void release();
}

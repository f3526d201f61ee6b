package com.meituan.android.elsa.clipper.encoder.intf;

/**
 * Stand-in for the Elsa clipper's encoder contract (a media codec device, not rebuilt here).
 */
public interface Encoder {
    void start();

    void stop();

    void flush();

    void release();
}

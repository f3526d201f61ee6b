package com.sankuai.meituan.mquic;

/**
 * The QUIC client's settings. The process-wide switches are read by the sockets directly; an
 * instance is handed to the native library through MQuicManager.setQuicConfig.
 */
public class MQuicConfig {
    /** Socket callbacks run on the socket's own read and write threads. */
    public static volatile boolean switchSocketCb;
    public static volatile int loopNum;
    public static volatile boolean quicImplV2Enable;
    public static volatile boolean quicClientV2Enable;
}

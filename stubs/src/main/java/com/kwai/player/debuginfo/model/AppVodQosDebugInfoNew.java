package com.kwai.player.debuginfo.model;

/**
 * Stand-in for the Kwai player SDK's playback QoS snapshot (the player SDK is not served).
 */
public class AppVodQosDebugInfoNew {
    public String metaVideoDecoderInfo;
    public String metaAudioDecoderInfo;
    public long metaDurationMs;
    public float metaFps;
    public float bitrate;
    public int metaWidth;
    public int metaHeight;
    public long playableDurationMs;
    public long audioBitrate;
    public int audioCacheDurationMs;
    public int audioCacheBytes;
    public int videoCacheDurationMs;
    public int videoCacheBytes;
    public float videoDecodeFps;
    public int blockCount;
    public int blockTimeMs;
    public int videoRenderDroppedFrame;
    public int decodeDroppedFrame;
    public long downloadCurrentSpeedKbps;
    public long firstScreenCostDnsAnalyze;
    public long firstScreenCostHTTPConnect;
    public long firstScreenCostOpenInput;
    public long firstScreenCostFindStreamInfo;
    public long firstScreenCostDecodeFirstFrame;
    public long stepFirstVideoPktReceived;
}

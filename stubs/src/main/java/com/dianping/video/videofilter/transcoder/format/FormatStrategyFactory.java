package com.dianping.video.videofilter.transcoder.format;

/**
 * Stand-in for the video SDK's format factory (the transcoder is an engine, not rebuilt).
 */
public final class FormatStrategyFactory {
    private FormatStrategyFactory() {
    }

    public static FormatStrategy create(int width, int height, int bitrate) {
        return new FormatStrategy(width, height, bitrate);
    }
}

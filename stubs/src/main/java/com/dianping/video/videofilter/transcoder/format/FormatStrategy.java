package com.dianping.video.videofilter.transcoder.format;

/**
 * Stand-in for the video SDK's output format (the transcoder is an engine, not rebuilt): the
 * target size and bitrate a caller asks for.
 */
public class FormatStrategy {
    public final int width;
    public final int height;
    public final int bitrate;

    public FormatStrategy(int width, int height, int bitrate) {
        this.width = width;
        this.height = height;
        this.bitrate = bitrate;
    }
}

/*
 * Bundles the target file path and the encoder settings for an export: frame size, frame rate,
 * video and audio bitrates, output format code and video codec code. The single constructor sets
 * all of them, and the class offers getters only.
 */
package com.meituan.elsa.bean.clipper;

import androidx.annotation.Keep;

/**
 * Encode settings that cannot change after construction, since all fields are final.
 */
@Keep
public class OutputInfo {
    private final String out_path;//输出文件路径
    private final int width;  //视频编码宽
    private final int height;  //视频编码高
    private final int framerate;  //视频编码帧率

    private final int videoBitrate; //视频码率
    private final int audioBitrate; //音频码率
    private final int outputFormat; //输出格式
    private final int videoEncodeFormat; //输出的VideoCodecFromat

    /**
     * The arguments come in a different order from the fields: width, height and frame rate come
     * before the path, so positional callers must follow this signature.
     */
    public OutputInfo(int width, int height, int framerate, String out_path, int videoBitrate, int audioBitrate, int outputFormat, int videoEncodeFormat) {
        this.width = width;
        this.height = height;
        this.framerate = framerate;
        this.out_path = out_path;
        this.videoBitrate = videoBitrate;
        this.audioBitrate = audioBitrate;
        this.outputFormat = outputFormat;
        this.videoEncodeFormat = videoEncodeFormat;
    }

    public int getAudioBitRate() {
        return audioBitrate;
    }

    /**
     * Returns the framerate field under a different name, just as getOutput returns out_path.
     */
    public int getFps() {
        return framerate;
    }

    public int getHeight() {
        return height;
    }

    public String getOutput() {
        return out_path;
    }

    public int getOutputFormat() {
        return outputFormat;
    }

    public int getVideoBitRate() {
        return videoBitrate;
    }

    public int getVideoEncodeFormat() {
        return videoEncodeFormat;
    }

    public int getWidth() {
        return width;
    }

}

/*
 * Plain mutable holder for one player's playback debug figures; @Keep keeps the class through code
 * shrinking. from copies media, cache, stall, frame-drop and first-screen timings out of a
 * QosDebugInfoWrapper. Identity fields such as version, URLs, deviceId, host, ip and playerType
 * are not touched by from and are left for callers to set. reset clears those identity fields and
 * a few media fields, and toString prints the fields as one "name = value" line each.
 */
package com.kwai.video.ksmediaplayerkit.Utils;

import android.support.annotation.Keep;

import com.kwai.player.debuginfo.model.AppVodQosDebugInfoNew;
import com.kwai.player.debuginfo.model.QosDebugInfoWrapper;

@Keep
public class KSMediaPlayerDebugInfo {
    /**
     * Not set by from; the caller fills it, and reset clears it to an empty string.
     */
    public String version;              //so版本
    /**
     * Set to -1 by reset; from leaves it unchanged.
     */
    public int playerType;              //播放器类型
    public String deviceId;             //设备id
    public String inputUrl;             //外部设置的播放路径
    public String playingUrl;           //真正播放的路径
    public String videoCodec;           //视频编码
    public String audioCodec;           //音频编码
    public long duration;               //总时长
    public int width;                   //宽
    public int height;                  //高
    public float metaFps;               //meta fps
    public String host;                 //host
    public String ip;                   //ip
    /**
     * Copied from downloadCurrentSpeedKbps. reset sets it to 0, not the -1 it uses for the numeric
     * media fields.
     */
    public long mDownloadSpeed;         //下载速度
    /**
     * A float copied from the source's bitrate field; toString labels it "bitrate".
     */
    public float videoBitrate;          //视频码率
    /**
     * toString prints this under the label playableDurationMs.
     */
    public long playableDuration;       //可播放时长
    public long audioBitrate;           //音频码率
    public int audioCacheDurationMs;    //音频缓存时长
    public int audioCacheBytes;         //音频缓存字节数
    public int videoCacheDurationMs;    //视频缓存时长
    public int videoCacheBytes;         //视频缓存字节数
    public float videoDecodeFps;        //视频解码fps
    public int blockCnt;                //卡顿次数
    public int blockTimeMs;             //卡顿时长
    public int videoRenderDroppedFrame; //渲染丢帧
    public int decodeDroppedFrame;      //解码丢帧
    public String dropFrame;            //丢帧
    /**
     * The five firstScreenCost fields are copied one to one from source fields of the same names.
     */
    public long firstScreenCostDnsAnalyze;      // 首屏耗时 dns
    public long firstScreenCostHTTPConnect;     // 首屏耗时 tcp connect
    public long firstScreenCostOpenInput;       // 首屏耗时 读第一个packet
    public long firstScreenCostFindStreamInfo;  // 首屏耗时 av_find_stream_info
    public long firstScreenCostDecodeFirstFrame; // 首屏耗时 首帧解码

    /**
     * Copied from stepFirstVideoPktReceived, not from a field of the same name.
     */
    public long stepCostFirstFrameReceived;      // 首屏下半段耗时

    /**
     * Does nothing when wrapper or its debugInfo is null, so every field keeps its previous value.
     * Otherwise it overwrites each field it copies, even with zero.
     */
    public void from(QosDebugInfoWrapper wrapper) {
        if (wrapper != null && wrapper.debugInfo != null) {
            videoCodec = wrapper.debugInfo.metaVideoDecoderInfo;
            audioCodec = wrapper.debugInfo.metaAudioDecoderInfo;
            duration = wrapper.debugInfo.metaDurationMs;
            metaFps = wrapper.debugInfo.metaFps;
            videoBitrate = wrapper.debugInfo.bitrate;
            width = wrapper.debugInfo.metaWidth;
            height = wrapper.debugInfo.metaHeight;
            playableDuration = wrapper.debugInfo.playableDurationMs;
            audioBitrate = wrapper.debugInfo.audioBitrate;
            audioCacheDurationMs = wrapper.debugInfo.audioCacheDurationMs;
            audioCacheBytes = wrapper.debugInfo.audioCacheBytes;
            videoCacheDurationMs = wrapper.debugInfo.videoCacheDurationMs;
            videoCacheBytes = wrapper.debugInfo.videoCacheBytes;
            videoDecodeFps = wrapper.debugInfo.videoDecodeFps;
            blockCnt = wrapper.debugInfo.blockCount;
            blockTimeMs = wrapper.debugInfo.blockTimeMs;
            videoRenderDroppedFrame = wrapper.debugInfo.videoRenderDroppedFrame;
            decodeDroppedFrame = wrapper.debugInfo.decodeDroppedFrame;
            firstScreenCostDnsAnalyze = wrapper.debugInfo.firstScreenCostDnsAnalyze;
            firstScreenCostHTTPConnect = wrapper.debugInfo.firstScreenCostHTTPConnect;
            firstScreenCostOpenInput = wrapper.debugInfo.firstScreenCostOpenInput;
            firstScreenCostFindStreamInfo = wrapper.debugInfo.firstScreenCostFindStreamInfo;
            firstScreenCostDecodeFirstFrame = wrapper.debugInfo.firstScreenCostDecodeFirstFrame;
            mDownloadSpeed = wrapper.debugInfo.downloadCurrentSpeedKbps;
            stepCostFirstFrameReceived = wrapper.debugInfo.stepFirstVideoPktReceived;
        }
    }

    /**
     * Uses "" for text and -1 for duration, width, height, fps, videoBitrate and playerType, but 0
     * for mDownloadSpeed. Cache, stall, frame-drop and first-screen fields are not cleared, so
     * after reset they still hold what the last from call wrote.
     */
    public void reset() {
        version = "";
        inputUrl = "";
        playingUrl = "";
        videoCodec = "";
        audioCodec = "";
        duration = -1;
        width = -1;
        height = -1;
        metaFps = -1;
        videoBitrate =-1;
        deviceId  = "";
        host = "";
        ip = "";
        mDownloadSpeed = 0;
        playerType = -1;
    }
    /**
     * Some labels differ from field names: metaFps prints as fps, videoBitrate as bitrate, and
     * mDownloadSpeed as downloadSpeed. Every line ends with a newline, the last one included.
     */
    @Override
    public String toString() {
        return "version = " + version + "\n"
                + "playerType = " + playerType + "\n"
                + "deviceId = " + deviceId + "\n"
                + "inputUrl = " + inputUrl + "\n"
                + "playingUrl = " + playingUrl + "\n"
                + "videoCodec = " + videoCodec + "\n"
                + "audioCodec= " + audioCodec + "\n"
                + "duration = " + duration + "\n"
                + "width = " + width + "\n"
                + "height = " + height + "\n"
                + "fps = " + metaFps + "\n"
                + "host = " + host + "\n"
                + "ip = " + ip + "\n"
                + "downloadSpeed = " + mDownloadSpeed + "\n"
                + "bitrate = " + videoBitrate + "\n"
                + "playableDurationMs = " + playableDuration + "\n"
                + "audioBitrate = " + audioBitrate + "\n"
                + "audioCacheDurationMs = " + audioCacheDurationMs + "\n"
                + "audioCacheBytes = " + audioCacheBytes + "\n"
                + "videoCacheDurationMs = " + videoCacheDurationMs + "\n"
                + "videoCacheBytes = " + videoCacheBytes + "\n"
                + "videoDecodeFps = " + videoDecodeFps + "\n"
                + "blockCnt = " + blockCnt + "\n"
                + "blockTimeMs = " + blockTimeMs + "\n"
                + "videoRenderDroppedFrame = " + videoRenderDroppedFrame + "\n"
                + "decodeDroppedFrame = " + decodeDroppedFrame + "\n"
                + "firstScreenCostDnsAnalyze = " + firstScreenCostDnsAnalyze + "\n"
                + "firstScreenCostHTTPConnect = " + firstScreenCostHTTPConnect + "\n"
                + "firstScreenCostOpenInput = " + firstScreenCostOpenInput + "\n"
                + "firstScreenCostFindStreamInfo = " + firstScreenCostFindStreamInfo + "\n"
                + "firstScreenCostDecodeFirstFrame = " + firstScreenCostDecodeFirstFrame + "\n"
                + "stepCostFirstFrameReceived = " + stepCostFirstFrameReceived + "\n";
    }
}

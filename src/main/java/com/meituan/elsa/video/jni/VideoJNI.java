/*
 * Exposes a native video clipper to Java. Most entry points are static native methods that take a
 * long handle as their first argument; objInit is the one that builds a long from a template JSON
 * string. A few Java wrappers around native media probes catch any Throwable, log it and return a
 * fallback value, so those probes never throw to callers. Durations come from parsing the native
 * media-info JSON and reading one named integer field.
 */
package com.meituan.elsa.video.jni;

import androidx.annotation.Keep;

import com.meituan.android.pay.base.utils.debug.DebugLogger2;
import com.meituan.elsa.bean.clipper.ElsaClipperGraffitiInfo;
import com.meituan.elsa.bean.clipper.ElsaClipperMediaInfo;
import com.meituan.elsa.bean.clipper.ElsaTrackInfo;
import com.meituan.elsa.bean.clipper.OutputInfo;
import com.meituan.elsa.bean.effect.ElsaEffectInfo;
import com.meituan.elsa.enumation.ElsaTrackType;

import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * Keep stops the shrinker from removing or renaming this class and its members, so native code can
 * still find them by name.
 */
@Keep
public class VideoJNI {

    /**
     * Used as the log tag in every catch block below.
     */
    private static final String TAG = "VideoJNI";

    /**
     * 从媒体信息中读取时长
     *
     * @param path 媒体文件路径
     * @param key  时长字段名
     * @return 时长，失败返回 0
     */
    private static int getDuration(String path, String key) {
        try {
            int duration = 0;
            // A null or malformed string makes the JSONObject constructor throw, and a missing
            // native library throws an Error; the Throwable catch covers both.
            String videoInfoStr = nGetVideoInfo(path);
            JSONObject jsonObject = new JSONObject(videoInfoStr);
            // optInt yields 0 when the key is absent or not numeric, so {"video_duration":1200}
            // read with "video_duration" gives 1200, while reading "audio_duration" from it gives
            // 0.
            duration = jsonObject.optInt(key);
            return duration;
        } catch (Throwable e) {
            // Only the message is logged here, unlike getMetaInfo, which logs the whole exception.
            DebugLogger2.logInfo("ElsaLog_", TAG, e.getMessage());
        }
        return 0;
    }

    /**
     * @param path 媒体文件路径
     * @return 媒体信息 JSON 字符串
     */
    public static String getMetaInfo(String path) {
        try {
            // On failure the result is "", which callers cannot tell apart from an empty native
            // answer.
            return nGetVideoInfo(path);
        } catch (Throwable e) {
            DebugLogger2.logException("ElsaLog_", TAG, e);
        }
        return "";
    }

    public static boolean isSupportDecoding(String path) {
        try {
            return supportDecodingMedia(path);
        } catch (Throwable e) {
            DebugLogger2.logException("ElsaLog_", TAG, e);
        }
        // A failed probe is reported as supported, so callers go ahead as if the media can be
        // decoded.
        return true;
    }

    /**
     * 获取媒体信息
     *
     * @param path 媒体文件路径
     * @return 媒体信息
     */
    private static native String nGetVideoInfo(String path);

    public static int getVideoDuration(String path) {
        // Both duration getters parse the same native JSON and differ only in the key they read; a
        // failed parse gives 0.
        return getDuration(path, "video_duration");
    }

    public static int getAudioDuration(String path) {
        return getDuration(path, "audio_duration");
    }

    public static native void initClipperMethod();

    /**
     * Returns a long made from the template JSON; VideoJNI stores no handle itself, so callers
     * keep it and pass it to the calls below.
     */
    public static native long objInit(String templateJson);

    public static native int setOutputConfig(long handle, OutputInfo config);

    public static native int prepareTemplate(long handle, String config);

    public static native void start(long handle);

    public static native void onFrameAvailable(long handle);

    public static native void setOutput(long handle, String path);

    public static native int setOutputPath(long handle, String outputPath);

    public static native int generateComposeMediaFile(long handle, String path, OutputInfo outputInfo);

    public static native void stopGenerateVideoFile(long handle);

    /**
     * Takes the output settings as one OutputInfo, where prepareMediaInfos takes path, width,
     * height and fps as separate values.
     */
    public static native int prepareMediaInfosWithOutputInfo(long handle, ElsaTrackInfo elsaTrackInfo, List<ElsaClipperMediaInfo> mediaInfos, OutputInfo outputInfo);

    /**
     * 准备片段视频信息
     */
    public static native int prepareMediaInfos(long nativeClipper, ElsaTrackInfo elsaTrackInfo, List<ElsaClipperMediaInfo> mediaInfos, String outputPath, int width, int height, int fps);

    public static native int prepareMediaInfosWithJson(long handle, String path);

    public static native int deleteMediaInfoWithTrackInfo(long handle, ElsaTrackInfo elsaTrackInfo, ElsaClipperMediaInfo mediaInfos);

    /**
     * Finds the track by an int type plus a media id, where deleteMediaInfoWithTrackInfo takes the
     * track and media objects.
     */
    public static native int deleteMediaInfoWithType(long handle, int trackType, String mediaId);

    public static native int updateMediaInfo(long handle, ElsaTrackInfo elsaTrackInfo, ElsaClipperMediaInfo mediaInfos);

    public static native double getComposeProgress(long handle);

    public static native void resetCodecConfig(long handle, String path);

    public static native int generateComposeVideoFile(long handle, String path, String encoder, int width, int height, int fps, int bitrate);

    public static native long getElsaClipperInstance(long handle);

    public static native String getCutTemplateJson(long handle, float ratio, float top, float left, float bottom, int activeId);

    public static native String getTemplateJson(long handle);

    public static native String getClipInfoJson(long handle, String mediaId);

    /**
     * Lists are built on the native side and handed back as Java objects.
     */
    public static native List<ElsaTrackInfo> getTrackInfos(long handle);

    public static native List<ElsaClipperMediaInfo> getMediaInfos(long handle, String trackId);

    public static native String preProgressTemplate(long handle, String templateJson, String inputPath, int width, int height, int fps, int bitrate);

    /**
     * Each track id maps to an Integer order value.
     */
    public static native void updateTrackOrder(long handle, Map<String, Integer> trackOrder);

    public static native int clip(long handle, int startPts, int endPts);

    public static native int addMediaInfo(long handle, ElsaTrackInfo elsaTrackInfo, ElsaClipperMediaInfo mediaInfos);

    public static native int addMediaInfos(long handle, ElsaTrackInfo elsaTrackInfo, List<ElsaClipperMediaInfo> mediaInfos);

    /**
     * Takes the track type as the ElsaTrackType enum, unlike the int trackType of the
     * delete-by-type methods.
     */
    public static native int addMediaInfoWithId(long handle, ElsaTrackType trackType, ElsaClipperMediaInfo mediaInfo);

    public static native int addMediaInfosWithId(long handle, ElsaTrackType trackType, List<ElsaClipperMediaInfo> mediaInfos);

    public static native int deleteTrackInfos(long handle, List<String> mediaIds);

    public static native int deleteMediaInfos(long handle, String trackId, List<String> mediaIds);

    public static native int deleteMediaInfosWithType(long handle, int trackType, List<String> mediaId);

    public static native int addEffect(long handle, String trackId, String mediaId, ElsaEffectInfo elsaEffectInfo);

    public static native int deleteEffect(long handle, String trackId, String effectId);

    public static native int updateEffect(long handle, String trackId, String effectId, String effectJson);

    /**
     * Takes the same handle the other calls use; nothing on the Java side zeroes or tracks it
     * afterwards.
     */
    public static native void objFree(long handle);

    public static native int setVolume(long handle, String trackId, float volume);

    public static native int setVolumeWithMediaId(long handle, String trackId, String mediaId, float volume);

    public static native int generatePreviewVideoFile(long handle, String path);

    public static native int addTemplateAudio(long handle, ElsaClipperMediaInfo mediaInfo);

    public static native int deleteTemplateAudio(long handle, String path);

    public static native int deleteMediaInfo(long handle, String trackId, String mediaId);

    public static native int updateGraffitiInfo(long handle, ElsaTrackInfo trackInfo, ElsaClipperMediaInfo mediaInfo, ElsaEffectInfo effectInfo, ElsaClipperGraffitiInfo graffitiInfo);

    /**
     * Private, so it is only reached through isSupportDecoding and its catch-all.
     */
    private static native boolean supportDecodingMedia(String filePath);
}

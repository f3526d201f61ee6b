/*
 * Compresses a local or content-URI video for JS and resolves with either the original path or a
 * new file. compressVideo reads the source path and sceneToken from the query of the given URI,
 * takes a target height and bitrate from remote config, and measures the source bitrate with
 * getOriginVideoBitrate. A source at or below the target resolves with its own path. Otherwise a
 * timestamped .mp4 path is built in a cache directory and VideoProcessor runs on mExecutorService,
 * resolving with the map from getWritableMap or rejecting on a non-200 status.
 */
package com.meituan.retail.common.mrn.module;

import android.content.Context;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.text.TextUtils;
import android.webkit.URLUtil;

import com.dianping.video.VideoProcessor;
import com.dianping.video.log.CodeLog;
import com.dianping.video.log.Logger;
import com.dianping.video.videofilter.transcoder.format.FormatStrategyFactory;
import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.WritableMap;
import com.meituan.android.cipstorage.StorageConfig;
import com.meituan.retail.c.android.app.AppEnvironment;
import com.meituan.retail.c.android.app.config.ConfigManager;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.sankuai.android.jarvis.Jarvis;

import java.io.File;
import java.io.IOException;
import java.text.DecimalFormat;
import java.util.concurrent.ExecutorService;

import javax.annotation.Nonnull;

import org.json.JSONObject;

public class RETMediaModule extends ReactContextBaseJavaModule {
    public static ChangeQuickRedirect changeQuickRedirect;

    public static final String TAG = "RETMediaModule";

    /**
     * 2,560,000, the bitrate paired with DEFAULT_VIDEO_HEIGHT. compressVideo scales it linearly
     * for other heights, and getWritableMap divides by it to report the ratio.
     */
    public static final int TARGET_VIDEO_BITRATE = 2560 * 1000;
    public static final int DEFAULT_VIDEO_HEIGHT = 720;

    /**
     * The config value under this key is parsed as JSON, and only its maicai_videoHeight field is
     * read.
     */
    public static final String KEY_VIDEO_COMPRESS_PARAMS = "com.meituan.retail.should_compress_video";

    public static final String KEY_VIDEO_COMPRESS_HEIGHT = "maicai_videoHeight";

    public static final int STATUS_SUCESS = 200;

    public Context mContext;

    /**
     * Compression jobs run here so process() does not block the React method; the promise is
     * settled from the executor's thread.
     */
    public ExecutorService mExecutorService;

    public RETMediaModule(@Nonnull ReactApplicationContext reactContext) {
        super(reactContext);
        Object[] params = {reactContext};
        if (PatchProxy.isSupport(params, this, changeQuickRedirect, 5205959)) {
            PatchProxy.accessDispatch(params, this, changeQuickRedirect, 5205959);
            return;
        }
        mContext = reactContext;
        mExecutorService = Jarvis.newSingleThreadExecutor("retail-bridge-media");
    }

    @Override
    public String getName() {
        Object[] params = {};
        if (PatchProxy.isSupport(params, this, changeQuickRedirect, 16748313)) {
            return (String) PatchProxy.accessDispatch(params, this, changeQuickRedirect, 16748313);
        }
        return TAG;
    }

    /**
     * Opens the source as a content URI when URLUtil.isContentUrl matches, otherwise as a file
     * path, and returns the METADATA_KEY_BITRATE value. An IllegalArgumentException from
     * setDataSource is rethrown as IOException after release. Missing or non-numeric metadata
     * makes parseInt throw NumberFormatException, which compressVideo also catches.
     */
    private int getOriginVideoBitrate(String originVideoPath) throws IOException {
        Object[] params = {originVideoPath};
        if (PatchProxy.isSupport(params, this, changeQuickRedirect, 11569110)) {
            return (Integer) PatchProxy.accessDispatch(params, this, changeQuickRedirect, 11569110);
        }
        MediaMetadataRetriever mmr = new MediaMetadataRetriever();
        boolean isContentUrl = URLUtil.isContentUrl(originVideoPath);
        try {
            if (isContentUrl) {
                mmr.setDataSource(mContext, Uri.parse(originVideoPath));
            } else {
                mmr.setDataSource(originVideoPath);
            }
        } catch (IllegalArgumentException e) {
            String s = "getOriginVideoBitrate:" + e.getMessage();
            mmr.release();
            throw new IOException(s, e);
        }
        String presetBitrate = mmr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_BITRATE);
        mmr.release();
        return Integer.parseInt(presetBitrate);
    }

    /**
     * The ratio always divides by TARGET_VIDEO_BITRATE, not by the configured target, and keeps at
     * most two decimals. Example: a source of 5,120,000 gives "2", and 3,200,000 gives "1.25".
     */
    private WritableMap getWritableMap(float originVideoBitrate, String destPath) {
        Object[] params = {Float.valueOf(originVideoBitrate), destPath};
        if (PatchProxy.isSupport(params, this, changeQuickRedirect, 10700849)) {
            return (WritableMap) PatchProxy.accessDispatch(params, this, changeQuickRedirect, 10700849);
        }
        DecimalFormat decimalFormat = new DecimalFormat("0.##");
        String ratio = decimalFormat.format(originVideoBitrate / TARGET_VIDEO_BITRATE);
        WritableMap writableMap = Arguments.createMap();
        writableMap.putString("targetVideoPath", destPath);
        writableMap.putString("compressRatio", ratio);
        return writableMap;
    }

    @ReactMethod
    public void compressVideo(String videoUrl, Promise promise) throws IOException {
        Object[] params = {videoUrl, promise};
        if (PatchProxy.isSupport(params, this, changeQuickRedirect, 10796526)) {
            PatchProxy.accessDispatch(params, this, changeQuickRedirect, 10796526);
            return;
        }
        if (TextUtils.isEmpty(videoUrl)) {
            promise.reject(new Throwable("videoUrl is null"));
            return;
        }
        // videoUrl is a URI whose url and sceneToken query parameters carry the source path and
        // the token, and both must be present.
        Uri originUri = Uri.parse(videoUrl);
        String originVideoPath = originUri.getQueryParameter("url");
        String sceneToken = originUri.getQueryParameter("sceneToken");
        if (TextUtils.isEmpty(originVideoPath) || TextUtils.isEmpty(sceneToken)) {
            promise.reject(new Throwable("originVideoPath or sceneToken is null"));
            return;
        }
        int destHeight;
        int destBitrate;
        // Any failure while parsing the config, including a non-numeric height, falls back to 720
        // and 2,560,000. Example: maicai_videoHeight "540" gives 540/720*2,560,000 = 1,920,000,
        // and "1080" gives 3,840,000.
        String compressParams = ConfigManager.getInstance().getConfig(KEY_VIDEO_COMPRESS_PARAMS);
        if (!TextUtils.isEmpty(compressParams)) {
            try {
                JSONObject jsonObject = new JSONObject(compressParams);
                String destHeightStr = jsonObject.optString(KEY_VIDEO_COMPRESS_HEIGHT);
                if (!TextUtils.isEmpty(destHeightStr)) {
                    destHeight = Integer.parseInt(destHeightStr);
                    destBitrate = (int) (destHeight / (float) DEFAULT_VIDEO_HEIGHT * TARGET_VIDEO_BITRATE);
                } else {
                    destHeight = DEFAULT_VIDEO_HEIGHT;
                    destBitrate = TARGET_VIDEO_BITRATE;
                }
            } catch (Exception exception) {
                destHeight = DEFAULT_VIDEO_HEIGHT;
                destBitrate = TARGET_VIDEO_BITRATE;
            }
        } else {
            destHeight = DEFAULT_VIDEO_HEIGHT;
            destBitrate = TARGET_VIDEO_BITRATE;
        }
        // 原始视频码率不超过目标码率的时候 直接返回原地址，不需要压缩。
        int originVideoBitrate;
        try {
            originVideoBitrate = getOriginVideoBitrate(originVideoPath);
        } catch (IOException | NumberFormatException e) {
            promise.reject(e);
            return;
        }
        // Example: with the default target, a source of 2,000,000 resolves at once with its path
        // as a plain string, while a compressed result resolves with a map, so JS must handle both
        // shapes.
        if (originVideoBitrate <= destBitrate) {
            promise.resolve(originVideoPath);
            return;
        }
        // A directory that neither exists nor can be created rejects the promise before any job is
        // queued.
        File cacheDir = AppEnvironment.getInstance().getCacheDir("videoCompress", StorageConfig.CACHE);
        if (cacheDir == null || !(cacheDir.exists() || cacheDir.mkdirs())) {
            promise.reject(new Throwable("get external cache File fail"));
            return;
        }
        // 根目录名
        String dirRoot = cacheDir.getAbsolutePath();
        String destPath = dirRoot + File.separator + System.currentTimeMillis() + ".mp4";
        // 替换视频压缩库默认的CodeLog日志实现
        replaceCodeLogImpl();
        // lambda中只能使用effectively final的变量
        int targetHeight = destHeight;
        int targetBitrate = destBitrate;
        // compressVideo returns once the job is queued; the promise is settled later on the
        // executor's thread.
        mExecutorService.execute(() -> {
            // The sceneToken from the query is passed to VideoProcessor unchanged, and
            // targetHeight fills both size arguments of FormatStrategyFactory.create.
            int status = new VideoProcessor(mContext, originVideoPath, destPath, sceneToken)
                    // 目标宽高与码率
                    .setFormatStrategy(FormatStrategyFactory.create(targetHeight, targetHeight, targetBitrate))
                    // 不去掉原声
                    .setRemoveAudio(false)
                    .build()
                    .process();
            // Only status 200 counts as success; any other status rejects with a fixed message
            // that does not include the status.
            if (status == STATUS_SUCESS) {
                promise.resolve(getWritableMap(originVideoBitrate, destPath));
            } else {
                promise.reject(new Throwable("video compress fail"));
            }
        });
    }

    /**
     * Runs on the React method's thread before each job is queued, so every compression installs a
     * new anonymous CodeLog on the Logger singleton.
     */
    private void replaceCodeLogImpl() {
        Object[] params = {};
        if (PatchProxy.isSupport(params, this, changeQuickRedirect, 1011657)) {
            PatchProxy.accessDispatch(params, this, changeQuickRedirect, 1011657);
            return;
        }
        Logger.getInstance().setCodeLog(new CodeLog() {
            @Override
            public void debug(Class cls, String tag) {
                String s = cls.getSimpleName() + " " + tag;
            }

            @Override
            public void info(Class cls, String tag, String msg) {
                String s = cls.getSimpleName() + " " + msg;
            }

            @Override
            public void error(Class cls, String tag, String msg) {
                String s = cls.getSimpleName() + " " + msg;
            }

            @Override
            public void print(String tag, String text) {
            }
        });
    }
}

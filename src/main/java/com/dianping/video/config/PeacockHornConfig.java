/*
 * Loads video-processing switches from the Horn remote config service and copies them into public
 * static fields that other code reads. The static initializer runs on first use of the class and
 * hands one HornConfigListener to Horn twice: first to read the cached config, then to register
 * for updates along with the device model, brand and SDK level. Each JSON payload the listener
 * receives is parsed with Gson into a HornParams object and passed to updateParams. updateParams
 * either applies the values at once or, while paramsDeferred is set, holds them in hornParams.
 * Until a payload is applied, the public fields keep their declared defaults.
 */
package com.dianping.video.config;

import android.os.Build;
import android.support.annotation.Keep;
import android.text.TextUtils;

import com.dianping.video.log.Logger;
import com.google.gson.Gson;
import com.meituan.android.common.horn.Horn;
import com.meituan.android.common.horn.HornCallback;

import java.util.HashMap;
import java.util.Map;

public class PeacockHornConfig {
    /**
     * One Gson instance is shared by every listener callback to parse payloads.
     */
    private static Gson gson = new Gson();
    /**
     * Milliseconds; starts at 10000 and is overwritten with the remote value each time a payload
     * is applied.
     */
    public static int asyncWaitTime = 10000;

    static HornParams hornParams = null;
    /**
     * While true, updateParams stores incoming params in hornParams instead of writing them to the
     * public fields.
     */
    static boolean paramsDeferred = false;

    static {
        // The same listener receives both the cached value and later pushed updates, so both paths
        // go through updateParams.
        HornConfigListener listener = new HornConfigListener();
        Horn.accessCache("android_peacock_process_video", listener);
        //注册horn，附带手机信息
        Horn.register("android_peacock_process_video", listener, deviceInfo());
    }

    /**
     * Key/value pairs sent with the registration: phone_model, phone_brand and os_version (the
     * SDK_INT level).
     */
    private static Map<String, Object> deviceInfo() {
        Map<String, Object> info = new HashMap<>();
        info.put("phone_model", Build.MODEL);
        info.put("phone_brand", Build.BRAND);
        info.put("os_version", Build.VERSION.SDK_INT);
        return info;
    }

    //horn下发的配置参数
    @Keep
    static class HornParams {
        /**
         * Gson fills only the keys present in the JSON, so a missing key keeps the default here;
         * applying then resets that public field to this default.
         */
        int asyncWaitTime = 10000;
        boolean useJniAudioSpeed = false;
        boolean previewUseSoftDecode = false;

        boolean useNewSoftDecoder = false;
        boolean softDecodeContent = false;
        int softDecoderCacheSize = 2;
        int previewUseSoftDecodeSize = 720;
        int previewUseSoftDecodeLevel = 1;

        boolean renderHdr = true;
        boolean decoderUseHandler = true;
        boolean calculateSarSize = true;
        boolean cameraAudioEncoderUseNewApi = true;

        @Override
        public String toString() {
            final StringBuilder sb = new StringBuilder("HornParams{");
            sb.append(", asyncWaitTime = ").append(asyncWaitTime);
            sb.append(", useJniAudioSpeed = ").append(useJniAudioSpeed);
            sb.append(", previewUseSoftDecode = ").append(previewUseSoftDecode);
            sb.append(", useNewSoftDecoder = ").append(useNewSoftDecoder);
            sb.append(", softDecodeContent = ").append(softDecodeContent);
            sb.append(", softDecoderCacheSize = ").append(softDecoderCacheSize);
            sb.append(", previewUseSoftDecodeSize = ").append(previewUseSoftDecodeSize);
            sb.append(", previewUseSoftDecodeLevel = ").append(previewUseSoftDecodeLevel);
            sb.append(", renderHdr = ").append(renderHdr);
            sb.append(", decoderUseHandler = ").append(decoderUseHandler);
            sb.append(", calculateSarSize = ").append(calculateSarSize);
            sb.append(", cameraAudioEncoderUseNewApi = ").append(cameraAudioEncoderUseNewApi);
            sb.append('}');
            return sb.toString();
        }
    }

    //相关变量定义在这里
    public static boolean useJniAudioSpeed = false;
    public static boolean previewUseSoftDecode = false;
    public static boolean useNewSoftDecoder = false;
    public static boolean softDecodeContent = false;
    public static int softDecoderCacheSize = 2;
    public static int previewUseSoftDecodeSize = 720;
    public static int previewUseSoftDecodeLevel = 1;
    public static boolean renderHdr = true;
    public static boolean decoderUseHandler = true;
    public static boolean calculateSarSize = true;
    public static boolean cameraAudioEncoderUseNewApi = true;

    /**
     * Synchronized so a callback cannot interleave with another update of hornParams or the public
     * fields. When deferred, the newest params replace any held ones, including null. Otherwise
     * non-null params are applied and the held slot is cleared.
     */
    static synchronized void updateParams(HornParams hornParams) {
        if (paramsDeferred) {
            PeacockHornConfig.hornParams = hornParams;
        } else {
            if (hornParams != null) {
                applyParams(hornParams);
                PeacockHornConfig.hornParams = null;
            }
        }
    }

    /**
     * Copies every remote field, asyncWaitTime included, into the matching public static field
     * with no range checks.
     */
    private static void applyParams(HornParams hornParams) {
        asyncWaitTime = hornParams.asyncWaitTime;
        useJniAudioSpeed = hornParams.useJniAudioSpeed;
        previewUseSoftDecode = hornParams.previewUseSoftDecode;
        useNewSoftDecoder = hornParams.useNewSoftDecoder;
        softDecodeContent = hornParams.softDecodeContent;
        softDecoderCacheSize = hornParams.softDecoderCacheSize;
        previewUseSoftDecodeSize = hornParams.previewUseSoftDecodeSize;
        previewUseSoftDecodeLevel = hornParams.previewUseSoftDecodeLevel;
        renderHdr = hornParams.renderHdr;
        decoderUseHandler = hornParams.decoderUseHandler;
        calculateSarSize = hornParams.calculateSarSize;
        cameraAudioEncoderUseNewApi = hornParams.cameraAudioEncoderUseNewApi;
    }

    //horn监听器
    static final class HornConfigListener implements HornCallback {
        @Override
        public void onChanged(boolean isExist, String result) {
            Logger.getInstance().log(PeacockHornConfig.class, "PeacockHornConfig result is " + result + ",enable is " + isExist);
            // Skips a missing config or an empty string, so the current values stay in place.
            if (isExist && !TextUtils.isEmpty(result)) {
                try {
                    // A parse failure is caught below and dropped, so malformed JSON leaves all
                    // settings unchanged.
                    HornParams hornParams = gson.fromJson(result, HornParams.class);
                    updateParams(hornParams);
                } catch (Throwable throwable) {
                }
            }
        }
    }
}

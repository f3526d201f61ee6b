/*
 * Reports the current level of one Android audio stream as a fraction of that stream's maximum,
 * rounded to one decimal place. The framework calls getVolume with the parsed parameter and an
 * ApiContext. Each exit path reports through the context once, either fail with a code and message
 * or succeed with a response holding the fraction.
 */
package com.callemex.android.extendedapi.getVolume;

import android.app.Activity;
import android.content.Context;
import android.media.AudioManager;
import android.text.TextUtils;

import com.meituan.msi.annotations.MsiApiMethod;
import com.meituan.msi.api.IMsiCustomApi;
import com.meituan.msi.bean.ApiContext;
import com.callemex.android.extendedapi.RetailMsiError;

import java.math.BigDecimal;

public class GetVolume implements IMsiCustomApi {

    @MsiApiMethod(name = "getVolume", request = GetVolumeParam.class, response = GetVolumeResponse.class, scope = "retail")
    public void getVolume(GetVolumeParam getVolumeParam, ApiContext apiContext) {
        //当前 msi 上下文
        Activity context = apiContext.getActivity();
        // Without an Activity there is no way to reach the audio system service, so the call fails
        // with code 10003 before any volume is read.
        if (context == null) {
            apiContext.fail(RetailMsiError.API_RUN_EXCEPTION.code, "获取Activity失败");
            return;
        }

        // 调用系统api
        AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        if (audioManager == null) {
            apiContext.fail(RetailMsiError.API_RUN_EXCEPTION.code, "获取audioManager失败");
            return;
        }

        //获取系统音量
        String type = getVolumeParam == null ? null : getVolumeParam.type;
        int defaultStreamType = AudioManager.STREAM_SYSTEM;
        if (!TextUtils.isEmpty(type)) {
            switch (type) {
                //通话音量
                case "voiceCall":
                    defaultStreamType = AudioManager.STREAM_VOICE_CALL;
                    break;
                //系统音量
                case "system":
                    defaultStreamType = AudioManager.STREAM_SYSTEM;
                    break;
                //铃音音量
                case "ring":
                    defaultStreamType = AudioManager.STREAM_RING;
                    break;
                //媒体音量
                case "music":
                    defaultStreamType = AudioManager.STREAM_MUSIC;
                    break;
                //提示音量
                case "notification":
                    defaultStreamType = AudioManager.STREAM_NOTIFICATION;
                    break;
                //闹钟音量
                case "alarm":
                    defaultStreamType = AudioManager.STREAM_ALARM;
                    break;
                // Any other non-empty type, including a different letter case such as "Music",
                // ends the call here with code 10002.
                default:
                    apiContext.fail(RetailMsiError.CONTEXT_IS_NULL.code, "参数不合法");
                    return;
            }
        }

        // Both reads use the same chosen stream, so the ratio compares a level with that stream's
        // own maximum.
        int volume = audioManager.getStreamVolume(defaultStreamType);
        int maxVolume = audioManager.getStreamMaxVolume(defaultStreamType);
        // Guards the division below: a zero maximum makes BigDecimal.divide throw
        // ArithmeticException.
        if (maxVolume <= 0) {
            apiContext.fail(10004, "获取最大音量异常");
            return;
        }
        // 四舍五入保留1位小数
        BigDecimal volumeBd = new BigDecimal(volume).divide(new BigDecimal(maxVolume), 1, BigDecimal.ROUND_HALF_UP);

        GetVolumeResponse getVolumeResponse = new GetVolumeResponse();
        // Example: volume 7 of maximum 15 divides to 0.4667, which rounds half-up to 0.5; full
        // volume gives 1.0.
        getVolumeResponse.volume = volumeBd.doubleValue();

        //返回结果
        apiContext.succeed(getVolumeResponse);
    }
}

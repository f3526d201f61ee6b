/*
 * Serves the pay.cashierAudioPlayer bridge call: exec plays the audio at the page's audioUrl and
 * the player's callbacks answer the page. The page gets success once playback starts, error 502 on
 * a player error or a missing url, and nothing on completion. onDestroy releases the player.
 */
package com.meituan.android.pay.common.bridge;

import android.text.TextUtils;

import com.meituan.android.pay.common.util.AudioPlayer;
import com.meituan.android.paybase.moduleinterface.FinanceJsHandler;
import com.meituan.android.paybase.webview.jshandler.PayBaseJSHandler;

import org.json.JSONObject;

/**
 * 收银台播放音频处理类
 */
public class CashierAudioPlayerJSHandler extends PayBaseJSHandler implements FinanceJsHandler, AudioPlayer.AudioPlayerCallback {
    public AudioPlayer audioPlayer;

    @Override
    public void exec() {
        super.exec();
        JSONObject args = jsBean().argsJson;
        // has() rejects a missing key and isEmpty rejects an empty value, so {"audioUrl":""} also
        // gets 502.
        if (args != null && args.has("audioUrl") && !TextUtils.isEmpty(args.optString("audioUrl"))) {
            final String audioUrl = args.optString("audioUrl");
            // The callback is set before play, so the first playback event already reaches this
            // handler.
            audioPlayer = new AudioPlayer();
            audioPlayer.setCallback(this);
            audioPlayer.play(audioUrl);
        } else {
            jsCallbackError(502, "请求参数为空");
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (audioPlayer != null) {
            audioPlayer.release();
            audioPlayer = null;
        }
    }

    @Override
    public Class<?> getHandlerClass() {
        return getClass();
    }

    @Override
    public String getMethodName() {
        return "pay.cashierAudioPlayer";
    }

    @Override
    public String getSignature() {
        return "FPEp/4ctwct4Abc9UY7nh8C/qZH9q1My6noFtDlhsLFcbRsn+eEzS/Cd5i0iIR+nKs6GA+Vy74xEyFbyFRhM6w==";
    }

    @Override
    public void onPlaying() {
        jsCallback();
    }

    @Override
    public void onCompleted() {
    }

    @Override
    public void onError(String msg) {
        jsCallbackError(502, msg);
    }

}

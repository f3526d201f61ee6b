/*
 * Plain mutable holder that recognition tasks fill and pass to RecognizeCallback.onResult; on
 * error paths only code, message and image are set, so recResult stays null and type stays 0.
 */
package com.meituan.android.edfu.cardscanner.recognize;

import android.graphics.Bitmap;

import androidx.annotation.Keep;

@Keep
public class RecognizeResult {
    // 原始图片
    public Bitmap image;

    // 识别结果
    public Object recResult;

    // 识别类型
    public int type;

    // 错误码
    public int code;

    // 错误信息
    public String message;

    public RecognizeResult() {

    }

    /**
     * Builds a debug string covering all five fields.
     */
    @Override
    public String toString() {
        return "RecognizeResult{" +
                "image=" + image +
                ", recResult=" + recResult +
                ", type=" + type +
                ", code=" + code +
                ", message='" + message + '\'' +
                '}';
    }
}

/*
 * Receives the outcome of compressing an image and continues OCR capture through
 * OcrCaptureActivity.handleImage in both outcomes. On success it passes the compressed path; on
 * error it first logs an analytics event and then passes the original path.
 */
package com.meituan.android.identifycardrecognizer;

import android.text.TextUtils;

import com.meituan.android.identifycardrecognizer.compress.CompressListener;
import com.meituan.android.paybase.common.analyse.AnalyseUtils;
import com.sankuai.android.share.monitor.ErrorChecker;

import java.util.HashMap;

public final class OcrCompressCallback implements CompressListener {
    public final OcrCaptureActivity activity;
    public final String path;

    public OcrCompressCallback(OcrCaptureActivity activity, String path) {
        this.activity = activity;
        this.path = path;
    }

    @Override
    public final void start() {
    }

    @Override
    public final void onError(Exception e) {
        // 监控
        HashMap<String, Object> val = new HashMap<>();
        String bizID = ErrorChecker.getBizId();
        // The emptiness test is on the literal key, so only the null check on the value decides
        // whether it is added. The same holds for message below.
        if (!TextUtils.isEmpty("bizID") && bizID != null) {
            val.put("bizID", bizID);
        }
        String msg = e.getMessage();
        if (!TextUtils.isEmpty("message") && msg != null) {
            val.put("message", msg);
        }
        AnalyseUtils.logEvent("b_rciyhe42", val);
        OcrCaptureActivity.handleImage(activity, path);
    }

    @Override
    public final void success(String result) {
        com.alipay.sdk.m.j.b_2.h0("图片压缩成功");
        OcrCaptureActivity.handleImage(activity, result);
    }
}

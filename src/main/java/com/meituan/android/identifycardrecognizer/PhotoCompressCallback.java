/*
 * Receives the outcome of compressing a picked photo and passes it to
 * PhotoSelectorActivity.handleImage, together with the request code given at construction. On
 * success it passes the compressed path; on error it first logs an analytics event and then passes
 * the original path.
 */
package com.meituan.android.identifycardrecognizer;

import android.text.TextUtils;

import com.meituan.android.identifycardrecognizer.compress.CompressListener;
import com.meituan.android.paybase.common.analyse.AnalyseUtils;
import com.sankuai.android.share.monitor.ErrorChecker;

import java.util.HashMap;

public final class PhotoCompressCallback implements CompressListener {

    public final PhotoSelectorActivity activity;
    public final int requestCode;
    public final String path;

    public PhotoCompressCallback(PhotoSelectorActivity activity, int requestCode, String path) {
        this.activity = activity;
        this.requestCode = requestCode;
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
        // Only the null check on bizID decides here, since the literal key is never empty; message
        // below works the same way.
        if (!TextUtils.isEmpty("bizID") && bizID != null) {
            val.put("bizID", bizID);
        }
        String msg = e.getMessage();
        if (!TextUtils.isEmpty("message") && msg != null) {
            val.put("message", msg);
        }
        AnalyseUtils.logEvent("b_rciyhe42", val);
        // Falling back to the uncompressed path keeps the selection flow going when compression
        // fails.
        PhotoSelectorActivity.handleImage(activity, path, requestCode);
    }

    @Override
    public final void success(String result) {
        com.alipay.sdk.m.j.b_2.h0("图片压缩成功");
        PhotoSelectorActivity.handleImage(activity, result, requestCode);
    }
}

/*
 * Init callback that writes a labelled text plus an extra value to the clipboard once the library
 * is ready, and forwards the write's outcome to the caller's ClipCallback as onSuccess or onFail.
 */
package com.sankuai.android.share.common.util;

import com.meituan.android.clipboard.ClipResultCallback;
import com.meituan.android.clipboard.ClipboardApi;
import com.meituan.android.common.horn2.storage.DeskDataUtils;

public final class CopyTextCallback implements ClipboardApi.InitCallback {
    public final ClipboardHelper.ClipCallback callback;
    public final String label;
    public final String text;
    public final String extra;

    public CopyTextCallback(ClipboardHelper.ClipCallback callback,String label, String text, String extra) {
        this.callback = callback;
        this.label = label;
        this.text = text;
        this.extra = extra;
    }

    @Override
    public void onInitialized() {
        // The fields are read into locals that the anonymous result callback below captures.
        ClipboardHelper.ClipCallback copyCb = this.callback;
        String copyLabel = this.label;
        String copyText = this.text;
        String copyExtra = this.extra;
        DeskDataUtils.logShareTag("copyText-剪切板初始化成功");
        // The failure code and exception are not passed on; the caller only learns that the write
        // failed.
        ClipboardApi.setText( copyLabel, copyText, copyExtra, new ClipResultCallback() {
            @Override
            public void onSuccess() {
                copyCb.onSuccess();
            }

            @Override
            public void onFail(int code, Exception e) {
                copyCb.onFail();
            }
        });
    }
}

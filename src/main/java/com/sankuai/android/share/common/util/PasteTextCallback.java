/*
 * Init callback that, once the library is ready, reads clipboard text and link under a fixed token
 * and hands them to the caller's ClipCallback through readClipboardInternal.
 */
package com.sankuai.android.share.common.util;

import android.os.Build;

import com.meituan.android.clipboard.ClipboardApi;
import com.meituan.android.common.horn2.storage.DeskDataUtils;
import com.sankuai.android.jarvis.Jarvis;

public final class PasteTextCallback implements ClipboardApi.InitCallback {
    public final String clipText;
    public final ClipboardHelper.ClipCallback callback;

    public PasteTextCallback(ClipboardHelper.ClipCallback callback) {
        this.clipText = "YOUR_CLIPBOARD_TOKEN";
        this.callback = callback;
    }

    @Override
    public void onInitialized() {
        String pasteKey = this.clipText;
        ClipboardHelper.ClipCallback pasteCb = this.callback;
        DeskDataUtils.logShareTag("getPasteText-剪切板初始化成功");
        // Only API level 31 exactly takes the thread branch; on it, every ClipCallback method
        // fires on the new thread rather than the thread that delivered onInitialized.
        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.S) {
            // Android 12 上在独立线程中读取剪切板
            Jarvis.newThread("password-thread", () -> ClipboardHelper.readClipboardInternal(pasteKey, pasteCb)).start();
        } else {
            ClipboardHelper.readClipboardInternal(pasteKey, pasteCb);
        }
    }
}

/*
 * Init callback that, once the clipboard library reports it is ready, logs the event and clears
 * the clipboard text under the fixed token held in clipText.
 */
package com.sankuai.android.share.common.util;

import com.meituan.android.clipboard.ClipboardApi;
import com.meituan.android.common.horn2.storage.DeskDataUtils;

/**
 * 剪切板初始化成功后清空剪切板内容
 */
public final class ClearClipCallback implements ClipboardApi.InitCallback {
    public final String clipText;

    public ClearClipCallback() {
        this.clipText = "YOUR_CLIPBOARD_TOKEN";
    }

    @Override
    public void onInitialized() {
        DeskDataUtils.logShareTag("clearClipText-剪切板初始化成功");
        ClipboardApi.clearText(clipText);
    }
}

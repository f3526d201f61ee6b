package com.meituan.android.clipboard;

import android.content.Context;

/** Start-up of the clipboard: takes the system clipboard for ClipboardApi. */
public final class ClipboardSdk {
    private ClipboardSdk() {
    }

    public static void init(Context context) {
        ClipboardApi.init(context, null);
    }
}

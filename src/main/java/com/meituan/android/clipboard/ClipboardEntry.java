package com.meituan.android.clipboard;

import android.content.Context;

/**
 * The clipboard's short entry for the web debug tools: take the clipboard, then put a text on it.
 * Both hand on to ClipboardApi; a text that can't be put there throws, so the caller can tell.
 */
public final class ClipboardEntry {

    private ClipboardEntry() {
    }

    public static void init(Context context) {
        ClipboardApi.init(context, null);
    }

    public static void setText(String text, String label) {
        final Exception[] failure = new Exception[1];
        ClipboardApi.setText(label, text, null, new ClipResultCallback() {
            @Override
            public void onSuccess() {
            }

            @Override
            public void onFail(int code, Exception e) {
                failure[0] = e != null ? e : new IllegalStateException("clipboard error " + code);
            }
        });
        if (failure[0] != null) {
            throw new IllegalStateException(failure[0].getMessage(), failure[0]);
        }
    }
}

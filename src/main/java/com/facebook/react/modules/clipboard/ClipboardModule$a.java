package com.facebook.react.modules.clipboard;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.os.Build;

import com.meituan.android.mrn.util.ClipboardUtil;

/**
 * The app's clipboard target of React Native's clipboard module (placed in this package by the
 * shrinker): clearClipboard() empties the system clipboard.
 */
public class ClipboardModule$a implements ClipboardUtil.ClipboardTarget {
    private final ClipboardManager clipboard;

    public ClipboardModule$a(Context context) {
        clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
    }

    public void clearClipboard() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            clipboard.clearPrimaryClip();
        } else {
            clipboard.setPrimaryClip(ClipData.newPlainText("", ""));
        }
    }
}

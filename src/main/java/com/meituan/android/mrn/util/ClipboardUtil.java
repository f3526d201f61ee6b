/*
 * Clears the clipboard through the target. The target must be a ClipboardModule$a, or the cast
 * throws ClassCastException.
 */
package com.meituan.android.mrn.util;

import com.facebook.react.modules.clipboard.ClipboardModule$a;

public final class ClipboardUtil {

    public static void clearClipboard(ClipboardUtil.ClipboardTarget clipboardTarget) {
        ((ClipboardModule$a) clipboardTarget).clearClipboard();
    }

    public interface ClipboardTarget {
    }
}

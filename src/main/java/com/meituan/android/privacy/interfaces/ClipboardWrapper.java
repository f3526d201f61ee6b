/*
 * Declares clipboard access gated by the Pasteboard tag, with no per-call module; getPrimaryClip
 * may return null.
 */
package com.meituan.android.privacy.interfaces;

import android.content.ClipData;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

@RequiresPermission("Pasteboard")
public interface ClipboardWrapper {
    boolean hasClip();

    void setPrimaryClip(@NonNull ClipData clip);

    @Nullable
    ClipData getPrimaryClip();
}

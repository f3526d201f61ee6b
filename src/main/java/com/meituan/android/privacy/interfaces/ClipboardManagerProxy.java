/*
 * Declares clipboard access gated by the Pasteboard tag, where each call names the permission
 * module it acts for; getClip and getPrimaryClipDescription may return null.
 */
package com.meituan.android.privacy.interfaces;

import android.content.ClipData;
import android.content.ClipDescription;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

@RequiresPermission("Pasteboard")
public interface ClipboardManagerProxy {

    void setClip(String permissionModule, @NonNull ClipData clip);

    @Nullable
    ClipData getClip(String permissionModule);

    @Nullable
    ClipDescription getPrimaryClipDescription(String permissionModule);

    void clearClip(String permissionModule);

}

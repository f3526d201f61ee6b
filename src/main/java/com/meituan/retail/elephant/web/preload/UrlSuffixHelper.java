/*
 * Builds app-specific Horn config keys by appending a suffix chosen from the AppInitManager app
 * flags. isRetail is checked first, so it wins when both flags are true.
 */
package com.meituan.retail.elephant.web.preload;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.meituan.retail.elephant.initimpl.app.AppInitManager;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

public final class UrlSuffixHelper {
    public static ChangeQuickRedirect changeQuickRedirect;

    /**
     * Example: appendSuffix("mc_web_preload_switch") returns "mc_web_preload_switch_207" when
     * isRetail() is true, and "mc_web_preload_switch_10" when only isOtherRetail() is true.
     */
    public static String appendSuffix(@NonNull String baseKey) {
        Object[] objArr = {baseKey};
        ChangeQuickRedirect changeQuickRedirect2 = changeQuickRedirect;
        if (PatchProxy.isSupport(objArr, null, changeQuickRedirect2, 15265975)) {
            return (String) PatchProxy.accessDispatch(objArr, null, changeQuickRedirect2, 15265975);
        }
        String suffix = null;
        Object[] objArr2 = new Object[0];
        ChangeQuickRedirect changeQuickRedirect3 = changeQuickRedirect;
        // A patch may supply the suffix directly, bypassing both flag checks.
        if (PatchProxy.isSupport(objArr2, null, changeQuickRedirect3, 5991453)) {
            suffix = (String) PatchProxy.accessDispatch(objArr2, null, changeQuickRedirect3, 5991453);
        } else if (AppInitManager.isRetail()) {
            suffix = "_207";
        } else if (AppInitManager.isOtherRetail()) {
            suffix = "_10";
        }
        // Returns null rather than baseKey when the app matches neither flag, so callers must check
        // the result before using it as a key.
        if (TextUtils.isEmpty(suffix)) {
            return null;
        }
        return baseKey + suffix;
    }
}

/*
 * Parses a string into an Android Uri, treating a null string like an empty one.
 */
package com.meituan.retail.c.android.image.utils;

import android.net.Uri;
import android.text.TextUtils;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

public final class UriUtils {
    public static ChangeQuickRedirect changeQuickRedirect;

    public static Uri parseUri(String uriString) {
        Object[] args = {uriString};
        ChangeQuickRedirect changeQuickRedirect = UriUtils.changeQuickRedirect;
        // The isEmpty guard keeps null out of Uri.parse, which would throw on it, and maps null to
        // the same result as an empty string.
        return PatchProxy.isSupport(args, null, changeQuickRedirect, 3628864) ? (Uri) PatchProxy.accessDispatch(args, null, changeQuickRedirect, 3628864) : Uri.parse(TextUtils.isEmpty(uriString) ? "" : uriString);
    }
}

/*
 * Opens a pending external jump link from the given activity at most once: the stored link is
 * read, and only a non-empty one is cleared and then opened as a URL.
 */
package com.meituan.retail.android.mrn.poi;

import android.app.Activity;

import com.meituan.retail.c.android.mrn.MrnPoiUtils;
import com.meituan.retail.common.android.utils.NavigationUtils;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

public final class PoiPageOpener {
    public static ChangeQuickRedirect changeQuickRedirect;

    public static void openPoiPage(Activity activity) {
        Object[] objArr = {activity};
        ChangeQuickRedirect changeQuickRedirect2 = changeQuickRedirect;
        if (PatchProxy.isSupport(objArr, null, changeQuickRedirect2, 11474187)) {
            PatchProxy.accessDispatch(objArr, null, changeQuickRedirect2, 11474187);
            return;
        }
        String externalJumpLink = MrnPoiUtils.getExternalJumpLink();
        if (!externalJumpLink.isEmpty()) {
            // The link is cleared before opening, so a later call finds it empty and does nothing,
            // even if opening this one fails.
            MrnPoiUtils.clearExternalJumpLink();
            NavigationUtils.openUrl(activity, externalJumpLink);
        }
    }
}

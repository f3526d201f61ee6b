/*
 * Passes the numeric fromType query value to AppInitManager.handleFromType. It relies on the
 * OpenUriAction flow, so the request completes with 200 even when nothing is handled here.
 */
package com.meituan.retail.elephant.initimpl.router.action;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;

import com.meituan.retail.elephant.initimpl.app.AppInitManager;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

public final class ActivityTypeAction extends OpenUriAction {
    public static ChangeQuickRedirect changeQuickRedirect;

    @Override
    public final void openUri(Context context, Uri uri) {
        Object[] objArr = {context, uri};
        ChangeQuickRedirect changeQuickRedirect2 = changeQuickRedirect;
        if (PatchProxy.isSupport(objArr, this, changeQuickRedirect2, 6847917)) {
            PatchProxy.accessDispatch(objArr, this, changeQuickRedirect2, 6847917);
            return;
        }
        //缺少fromType或fromType非数字时直接返回
        final int type;
        try {
            // parseInt throws NumberFormatException for null too, so a missing fromType and a
            // value like "abc" both return early. A value of "3" calls handleFromType with 3.
            type = Integer.parseInt(uri.getQueryParameter("fromType"));
        } catch (NumberFormatException e) {
            return;
        }

        // The routing context must be an Activity, or this cast throws.
        AppInitManager.handleFromType((Activity) context, type);
    }
}

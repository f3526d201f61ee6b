/*
 * Router action that opens the feedback web page, ignoring the request's uri.
 */
package com.meituan.retail.c.android.newhome.newmain.router.action;

import android.content.Context;
import android.net.Uri;

import com.meituan.retail.common.android.utils.HostUtils2;
import com.meituan.retail.elephant.web.utils.WebUrlHelper;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

public final class FeedbackAction extends BaseUriAction {
    public static ChangeQuickRedirect changeQuickRedirect;

    @Override
    public final void onOpen(Context context, Uri uri) {
        Object[] objArr = {context, uri};
        ChangeQuickRedirect changeQuickRedirect2 = changeQuickRedirect;
        if (PatchProxy.isSupport(objArr, this, changeQuickRedirect2, 3839192)) {
            PatchProxy.accessDispatch(objArr, this, changeQuickRedirect2, 3839192);
        } else {
            // No separator is added between getBaseUrl's result and the page path.
            WebUrlHelper.openUrl(context, HostUtils2.getBaseUrl() + "fe/c/feedback.html");
        }
    }
}

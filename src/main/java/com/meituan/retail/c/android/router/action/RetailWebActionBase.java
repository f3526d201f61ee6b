/*
 * Opens a web page from a router URI: the url query parameter names the page, and the URI's other
 * query parameters go along in a Bundle to RetailWebActivity.startWithBundle. If url is absent or
 * empty the jump does nothing.
 */
package com.meituan.retail.c.android.router.action;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.meituan.retail.c.android.webview.RetailWebActivity;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.sankuai.meituan.android.knb.util.KnbParamUtils;

public class RetailWebActionBase extends BaseJumpAction {
    public static ChangeQuickRedirect changeQuickRedirect;

    public RetailWebActionBase() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, "7e5d04823026f65cbe16b44f676c82ef", 4611686018427387904L, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, "7e5d04823026f65cbe16b44f676c82ef", new Class[0], Void.TYPE);
        }
    }

    @Override
    public void jump(Context context, Uri uri) {
        // If a Robust patch is installed for this method, the call goes to the patch and the
        // original body is skipped.
        if (PatchProxy.isSupport(new Object[]{context, uri}, this, changeQuickRedirect, false, "e2cc50460b3f71b97abef1c3d0dcc0d4", 4611686018427387904L, new Class[]{Context.class, Uri.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{context, uri}, this, changeQuickRedirect, false, "e2cc50460b3f71b97abef1c3d0dcc0d4", new Class[]{Context.class, Uri.class}, Void.TYPE);
            return;
        }
        String url = uri.getQueryParameter("url");
        Bundle bundle = new Bundle();
        // All query parameters are copied first and url is removed afterwards, so the page address
        // is passed only as the explicit argument and is not repeated among the extras.
        KnbParamUtils.copyQueryToBundle(uri, bundle);
        bundle.remove("url");
        // The check comes after the bundle is built; with no url the bundle is simply dropped and
        // no activity starts.
        if (!TextUtils.isEmpty(url)) {
            RetailWebActivity.startWithBundle(context, url, bundle);
        }
    }
}

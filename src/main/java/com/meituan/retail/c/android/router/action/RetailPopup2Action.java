/*
 * Turns a router URI that carries a sellTime query parameter into a popup: the value is wrapped in
 * a Bundle under extra_content and RetailPopupActivity is started with the TYPE_NOT_IN_SALE_TIME
 * type. Without that parameter nothing is shown and the jump does nothing.
 */
package com.meituan.retail.c.android.router.action;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.meituan.retail.c.android.ui.popup.RetailPopupActivity;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

public class RetailPopup2Action extends JumpAction {

    public static ChangeQuickRedirect changeQuickRedirect;

    public RetailPopup2Action() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, "55491fac5033d6e9d8a3c78f9aee05c6", 4611686018427387904L, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, "55491fac5033d6e9d8a3c78f9aee05c6", new Class[0], Void.TYPE);
        }
    }

    @Override
    public void jump(Context context, Uri uri) {
        // If a Robust patch is installed for this method, the call goes to the patch and the
        // original body is skipped.
        if (PatchProxy.isSupport(new Object[]{context, uri}, this, changeQuickRedirect, false, "f09614b5ac11513260f32f89619dac16", 4611686018427387904L, new Class[]{Context.class, Uri.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{context, uri}, this, changeQuickRedirect, false, "f09614b5ac11513260f32f89619dac16", new Class[]{Context.class, Uri.class}, Void.TYPE);
            return;
        }
        String sellTime = uri.getQueryParameter("sellTime");
        // Both an absent parameter (null) and an empty value such as ?sellTime= are rejected by
        // TextUtils.isEmpty, so no popup without content is opened.
        if (!TextUtils.isEmpty(sellTime)) {
            Bundle bundle = new Bundle();
            bundle.putString("extra_content", sellTime);
            RetailPopupActivity.start(context, "TYPE_NOT_IN_SALE_TIME", bundle);
        }
    }
}

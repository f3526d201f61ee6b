/*
 * Handles a router jump by reading the title and text query parameters from the incoming URI and
 * starting RedirectGoodsDetailGeneralActivity with them as extras of the same names.
 */
package com.meituan.retail.c.android.router.action;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.meituan.retail.c.android.router.RedirectGoodsDetailGeneralActivity;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

public class RedirectGoodsDetailGeneralAction extends JumpAction {

    public static ChangeQuickRedirect changeQuickRedirect;

    public RedirectGoodsDetailGeneralAction() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, "6e8605d11614722bd3a072e223ab36b1", 4611686018427387904L, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, "6e8605d11614722bd3a072e223ab36b1", new Class[0], Void.TYPE);
        }
    }

    @Override
    public void jump(Context context, Uri uri) {
        // If a Robust patch is installed for this method, the call goes to the patch and the
        // original body below is skipped.
        if (PatchProxy.isSupport(new Object[]{context, uri}, this, changeQuickRedirect, false, "540ec00995e7b15ba906fc7353b1db63", 4611686018427387904L, new Class[]{Context.class, Uri.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{context, uri}, this, changeQuickRedirect, false, "540ec00995e7b15ba906fc7353b1db63", new Class[]{Context.class, Uri.class}, Void.TYPE);
            return;
        }
        // A missing parameter comes back as null and is still put into the intent, so the target
        // activity must cope with an absent title or text; for example a URI with only ?title=A
        // gives text null.
        String message = uri.getQueryParameter("title");
        String text = uri.getQueryParameter("text");

        Intent intent = new Intent(context, RedirectGoodsDetailGeneralActivity.class);
        intent.putExtra("title", message);
        intent.putExtra("text", text);
        context.startActivity(intent);
    }

}

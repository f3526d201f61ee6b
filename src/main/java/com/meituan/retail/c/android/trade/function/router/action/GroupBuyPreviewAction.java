/*
 * Router action that opens GroupBuyPreviewActivity, passing on the uri's sku_products parameter
 * under the same extra name.
 */
package com.meituan.retail.c.android.trade.function.router.action;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.meituan.retail.c.android.trade.order.preview.GroupBuyPreviewActivity;
import com.meituan.retail.client.android.utils.UriUtils;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

public class GroupBuyPreviewAction extends JumpAction {
    public static ChangeQuickRedirect changeQuickRedirect;

    public GroupBuyPreviewAction() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, "326eb552a3c13841b24a06000a1c050b", 4611686018427387904L, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, "326eb552a3c13841b24a06000a1c050b", new Class[0], Void.TYPE);
        }
    }

    @Override
    public void jump(final Context context, final Uri uri) {
        if (PatchProxy.isSupport(new Object[]{context, uri}, this, changeQuickRedirect, false, "dba8f7ee366db6357911e075b39ee125", 4611686018427387904L, new Class[]{Context.class, Uri.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{context, uri}, this, changeQuickRedirect, false, "dba8f7ee366db6357911e075b39ee125", new Class[]{Context.class, Uri.class}, Void.TYPE);
            return;
        }

        Intent intent = new Intent(context, GroupBuyPreviewActivity.class);

        // A missing sku_products falls back to "" before encoding, so the activity is still
        // started.
        String sku_products = UriUtils.getStringParam(uri, "sku_products", "");
        // The value goes through UriUtils.urlEncode before it is stored, so the activity receives
        // the encoded form, not the text as read from the uri.
        String urlEncode = UriUtils.urlEncode(sku_products, "");

        intent.putExtra("sku_products", urlEncode);

        // Any exception from startActivity is caught and dropped, so a failed launch ends silently
        // and the router is told nothing.
        try {
            context.startActivity(intent);
        } catch (Exception e) {
        }
    }
}

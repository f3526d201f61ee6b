/*
 * Router action that opens the add-on goods list for the cart delivery case, where no promotion is
 * involved. It passes promotion id 0, an empty title and fixed type strings, and forwards only the
 * source query parameter from the URI.
 */
package com.meituan.retail.c.android.category.router;

import android.content.Context;
import android.net.Uri;

import com.meituan.retail.c.android.category.addon.AddOnGoodsListActivity;
import com.meituan.retail.client.android.utils.UriUtils;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

public class AddOnGoodsList2Action extends JumpAction {

    public static ChangeQuickRedirect changeQuickRedirect;

    public AddOnGoodsList2Action() {
        // When PatchProxy.isSupport finds a redirect on changeQuickRedirect, construction runs
        // through accessDispatch; otherwise nothing else happens.
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, "40bac72b178ca9d38fdd55c86174ce02", 4611686018427387904L, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, "40bac72b178ca9d38fdd55c86174ce02", new Class[0], Void.TYPE);
        }
    }

    @Override
    public void jump(Context context, Uri uri) {
        // A redirect reported by PatchProxy replaces the body below; without one, the else branch
        // runs.
        if (PatchProxy.isSupport(new Object[]{context, uri}, this, changeQuickRedirect, false, "eb825f8ec38e994ee8df72067d2bf355", 4611686018427387904L, new Class[]{Context.class, Uri.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{context, uri}, this, changeQuickRedirect, false, "eb825f8ec38e994ee8df72067d2bf355", new Class[]{Context.class, Uri.class}, Void.TYPE);
        } else {
            // An empty string is the fallback passed for a missing source parameter.
            String source = UriUtils.getQueryParameter(uri, "source", "");
            // Zero and the empty title stand in for the promotion fields, because this route has
            // no promotion_id to read.
            AddOnGoodsListActivity.start(context, 0L, "", "CARTDELIVERYADDON", "fare_add_on", source);
        }
    }
}

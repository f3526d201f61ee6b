/*
 * Handles a router link by opening the add-on goods list in a fixed delivery-fare add-on mode. It
 * passes promotion id 0, an empty title and two fixed type and scene strings, and takes only the
 * link's "source" query parameter.
 */
package com.meituan.retail.c.android.trade.function.router.action;

import android.content.Context;
import android.net.Uri;

import com.meituan.retail.c.android.category.addon.AddOnGoodsListActivity;
import com.meituan.retail.c.android.utils.UriUtils;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

public class AddOnGoodsList2Action extends JumpAction {
    /**
     * One static hook that every PatchProxy check in this class reads to find out whether a
     * replacement body is registered.
     */
    public static ChangeQuickRedirect changeQuickRedirect;

    public AddOnGoodsList2Action() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, "698d3da4b9834ddf2b064b311acd2744", 4611686018427387904L, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, "698d3da4b9834ddf2b064b311acd2744", new Class[0], Void.TYPE);
        }
    }

    @Override
    public void jump(Context context, Uri uri) {
        // When PatchProxy.isSupport reports a registered replacement, accessDispatch runs it
        // instead of the else branch, so the activity is then not started from here.
        if (PatchProxy.isSupport(new Object[]{context, uri}, this, changeQuickRedirect, false, "ef600cc051771c9e7cea6e9d4a3631ea", 4611686018427387904L, new Class[]{Context.class, Uri.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{context, uri}, this, changeQuickRedirect, false, "ef600cc051771c9e7cea6e9d4a3631ea", new Class[]{Context.class, Uri.class}, Void.TYPE);
        } else {
            // UriUtils supplies "" when "source" is absent, so a link with no query still opens
            // the list with an empty source rather than a null one.
            AddOnGoodsListActivity.start(context, 0L, "", "CARTDELIVERYADDON", "fare_add_on", UriUtils.getQueryParameter(uri, "source", ""));
        }
    }
}

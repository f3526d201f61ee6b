/*
 * Provides a shared singleton that is called as an activity enters or leaves the channel. Both
 * calls log the activity's local class name. Entering also passes the current store to the
 * shopping cart when its POI is valid. onExit does not undo anything onEnter did.
 */
package com.meituan.retail.c.android.app;

import android.app.Activity;
import android.os.Bundle;

import com.meituan.retail.android.poi.PoiManager2;
import com.meituan.retail.c.android.trade.shoppingcart.ShoppingCartManager;
import com.meituan.retail.common.android.utils.Logger2;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

public final class MetricsHelper {
    public static ChangeQuickRedirect changeQuickRedirect;

    /**
     * The instance is created only when getInstance first reads it.
     */
    public static final class Holder {
        public static ChangeQuickRedirect changeQuickRedirect;
        public static final MetricsHelper instance = new MetricsHelper();
    }

    public static MetricsHelper getInstance() {
        return (PatchProxy.isSupport(new Object[0], null, changeQuickRedirect, 6795290)) ? (MetricsHelper) PatchProxy.accessDispatch(new Object[0], null, changeQuickRedirect, 6795290) : Holder.instance;
    }

    public final void onEnter(Activity activity, Bundle bundle) {
        if (PatchProxy.isSupport(new Object[]{activity, bundle}, this, changeQuickRedirect, 5984563)) {
            PatchProxy.accessDispatch(new Object[]{activity, bundle}, this, changeQuickRedirect, 5984563);
            return;
        }
        // A null activity logs an empty name instead of throwing.
        Logger2.logInfo("MaicaiChannelEntry", "进入买菜频道：" + (activity != null ? activity.getLocalClassName() : ""));

        // This second PatchProxy check covers only the cart refresh, so that step can be
        // dispatched elsewhere while the log line above still runs.
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, 4357255)) {
            PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, 4357255);
        } else {
            // The cart is only told about the store when the store entity's POI is valid;
            // otherwise nothing is sent.
            if (PoiManager2.getInstance().getStoreEntity().isPoiValid()) {
                ShoppingCartManager.getInstance().onStoreChanged(PoiManager2.getInstance().getStoreEntity());
            }
        }
    }

    public final void onExit(Activity activity) {
        if (PatchProxy.isSupport(new Object[]{activity}, this, changeQuickRedirect, 14226771)) {
            PatchProxy.accessDispatch(new Object[]{activity}, this, changeQuickRedirect, 14226771);
            return;
        }
        Logger2.logInfo("MaicaiChannelEntry", "退出买菜频道：" + (activity != null ? activity.getLocalClassName() : ""));
    }
}

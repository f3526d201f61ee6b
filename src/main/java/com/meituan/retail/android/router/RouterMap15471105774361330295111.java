/*
 * Registers four address and message-center routes by constructing RouteEntry objects and passing
 * them to ActionRegistry.addRoute. The constructor and register() each run a PatchProxy check on
 * the shared changeQuickRedirect first, and register() adds nothing if the check leads to
 * accessDispatch.
 */
package com.meituan.retail.android.router;

import com.meituan.retail.android.router.intercepter.RouteRegistrar;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

public class RouterMap15471105774361330295111 implements RouteRegistrar {
    public static ChangeQuickRedirect changeQuickRedirect;

    public RouterMap15471105774361330295111() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, "32b978560e244ac202913c324c7ac19a", 4611686018427387904L, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, "32b978560e244ac202913c324c7ac19a", new Class[0], Void.TYPE);
        }
    }

    @Override
    public void register() {
        // This is the same guard as the constructor's, but with its own hash key and an early
        // return, so a dispatched call leaves these four paths unregistered.
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, "c219f6e2f3a7387aa62a4fdde6c34adb", 4611686018427387904L, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, "c219f6e2f3a7387aa62a4fdde6c34adb", new Class[0], Void.TYPE);
            return;
        }
        // /cls_edit_shipping_address and /edit_shipping_address point at different classes. The
        // first goes to an action in the router package, and the second goes directly to
        // EditShippingAddressActivity under mine.address.
        ActionRegistry.addRoute(new RouteEntry("", "", "/cls_edit_shipping_address", "com.meituan.retail.c.android.router.EditShippingAddressClsAction"));
        ActionRegistry.addRoute(new RouteEntry("", "", "/edit_shipping_address", "com.meituan.retail.c.android.mine.address.EditShippingAddressActivity"));
        ActionRegistry.addRoute(new RouteEntry("", "", "/news_center", "com.meituan.retail.c.android.mine.news.MineNewsActivity"));
        ActionRegistry.addRoute(new RouteEntry("", "", "/shipping_address", "com.meituan.retail.c.android.mine.address.MyShippingAddressActivity"));
    }
}

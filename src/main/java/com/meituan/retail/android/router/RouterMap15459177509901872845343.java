/*
 * Registers three shipping-address routes with RouterRegistry. Each route pairs a path with a
 * target class-name string and leaves the first two RouteEntry arguments empty. A replacement
 * found by PatchProxy on changeQuickRedirect runs instead of register()'s body.
 */
package com.meituan.retail.android.router;

import com.meituan.retail.android.router.intercepter.RouteMapRegistrar;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

public class RouterMap15459177509901872845343 implements RouteMapRegistrar {
    public static ChangeQuickRedirect changeQuickRedirect;

    public RouterMap15459177509901872845343() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, "583b37edd807c616ea23be0770e2f873", 4611686018427387904L, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, "583b37edd807c616ea23be0770e2f873", new Class[0], Void.TYPE);
        }
    }

    @Override
    public void register() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, "7d8ab7f373f5e02d9b64668d5c89ea85", 4611686018427387904L, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, "7d8ab7f373f5e02d9b64668d5c89ea85", new Class[0], Void.TYPE);
            // Skips all three additions once a patch has handled the call.
            return;
        }
        // /cls_edit_shipping_address and /edit_shipping_address are separate entries with
        // different target strings, one an action class and one an activity. Changing the target
        // of one leaves the other as it is.
        RouterRegistry.add(new RouteEntry("", "", "/cls_edit_shipping_address", "com.meituan.retail.c.android.router.EditShippingAddressClsAction"));
        RouterRegistry.add(new RouteEntry("", "", "/edit_shipping_address", "com.meituan.retail.c.android.mine.address.EditShippingAddressActivity"));
        RouterRegistry.add(new RouteEntry("", "", "/shipping_address", "com.meituan.retail.c.android.mine.address.MyShippingAddressActivity"));
    }
}

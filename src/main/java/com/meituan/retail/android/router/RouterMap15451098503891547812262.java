/*
 * Registers three address-related routes with Router, each mapping a path to a handler class given
 * as a fully qualified name in a string. The constructor and register() each consult PatchProxy
 * with changeQuickRedirect first. When isSupport returns true, register() dispatches the call and
 * returns without adding any route.
 */
package com.meituan.retail.android.router;

import com.meituan.retail.android.router.intercepter.RouteRegistrar;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

public class RouterMap15451098503891547812262 implements RouteRegistrar {
    public static ChangeQuickRedirect changeQuickRedirect;

    public RouterMap15451098503891547812262() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, "b36bf57bb1af76ad52725d3230b3dd5a", 4611686018427387904L, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, "b36bf57bb1af76ad52725d3230b3dd5a", new Class[0], Void.TYPE);
        }
    }

    @Override // com.meituan.retail.android.router.intercepter.RouteRegistrar
    public void register() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, "bc88dc4a57f1107d4352d75a1c709aca", 4611686018427387904L, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, "bc88dc4a57f1107d4352d75a1c709aca", new Class[0], Void.TYPE);
            return;
        }
        // Handler classes are named only by string, so the compiler does not check that they
        // exist. Renaming or moving one of them needs a matching edit to its string here.
        Router.addRoute(new RouteEntry("", "", "/cls_edit_shipping_address", "com.meituan.retail.c.android.router.EditShippingAddressClsAction"));
        Router.addRoute(new RouteEntry("", "", "/edit_shipping_address", "com.meituan.retail.c.android.mine.address.EditShippingAddressActivity"));
        Router.addRoute(new RouteEntry("", "", "/shipping_address", "com.meituan.retail.c.android.mine.address.MyShippingAddressActivity"));
    }
}

/*
 * Registers two routes with the shared Router when register() runs; each route pairs a path with
 * the fully qualified name of its handler class. Both the constructor and register() first ask
 * PatchProxy, through the static changeQuickRedirect field, whether to hand the call elsewhere,
 * and do so if it says yes.
 */
package com.meituan.retail.android.router;

import com.meituan.retail.android.router.intercepter.RouteRegistrar;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

public class RouterMap15451098408381825989381 implements RouteRegistrar {
    /**
     * Never assigned in this class; it is only read and passed to each PatchProxy call below.
     */
    public static ChangeQuickRedirect changeQuickRedirect;

    public RouterMap15451098408381825989381() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, "2caf663134efd2fdd725bdd5c43cef44", 4611686018427387904L, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, "2caf663134efd2fdd725bdd5c43cef44", new Class[0], Void.TYPE);
        }
    }

    @Override // com.meituan.retail.android.router.intercepter.RouteRegistrar
    public void register() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, "a89de0b51216508f72ef810ebcb2a1bc", 4611686018427387904L, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, "a89de0b51216508f72ef810ebcb2a1bc", new Class[0], Void.TYPE);
            return;
        }
        Router.addRoute(new RouteEntry("", "", "/category_list", "com.meituan.retail.c.android.category.router.GoodsCategoryActivityBAction"));
        Router.addRoute(new RouteEntry("", "", "/label_landing_page", "com.meituan.retail.c.android.category.label.LabelGoodsListActivity"));
    }
}

/*
 * Registers the three recipe-related routes, mapping each path string to a fully qualified class
 * name through ActionRegistry.addRoute. As in the other route maps, the constructor and register()
 * first consult PatchProxy with the static changeQuickRedirect, and register() returns without
 * adding anything when a dispatch is taken.
 */
package com.meituan.retail.android.router;

import com.meituan.retail.android.router.intercepter.RouteRegistrar;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

public class RouterMap1547110527110993948579 implements RouteRegistrar {
    public static ChangeQuickRedirect changeQuickRedirect;

    public RouterMap1547110527110993948579() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, "a43ea958800d27c885496b9ffa96f663", 4611686018427387904L, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, "a43ea958800d27c885496b9ffa96f663", new Class[0], Void.TYPE);
        }
    }

    @Override
    public void register() {
        // A successful check hands the call to accessDispatch, and the early return skips all
        // three registrations.
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, "d539e95ed749467a8942393e64278a37", 4611686018427387904L, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, "d539e95ed749467a8942393e64278a37", new Class[0], Void.TYPE);
            return;
        }
        // This target sits under a ui.cookbook package while the other two sit under cookbook, so
        // moving any of these classes means updating its string here by hand.
        ActionRegistry.addRoute(new RouteEntry("", "", "/cookbook/all_list", "com.meituan.retail.c.android.ui.cookbook.select.SelectCookRecipeActivity"));
        ActionRegistry.addRoute(new RouteEntry("", "", "/cookbook_detail", "com.meituan.retail.c.android.cookbook.CookbookDetailActivity"));
        ActionRegistry.addRoute(new RouteEntry("", "", "/cookbook_list", "com.meituan.retail.c.android.cookbook.CookbookListActivity"));
    }
}

/*
 * Adds two route entries to RouterRegistry when register() is called, mapping each path to a
 * target given as a fully qualified class-name string. Only the third and fourth RouteEntry
 * arguments are filled; the first two are left empty. The constructor and register() each first
 * ask PatchProxy for a replacement set on changeQuickRedirect.
 */
package com.meituan.retail.android.router;

import com.meituan.retail.android.router.intercepter.RouteMapRegistrar;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

public class RouterMap15459177420511303929916 implements RouteMapRegistrar {
    public static ChangeQuickRedirect changeQuickRedirect;

    public RouterMap15459177420511303929916() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, "8ce08156021a8dd3e67f6adcc6826445", 4611686018427387904L, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, "8ce08156021a8dd3e67f6adcc6826445", new Class[0], Void.TYPE);
        }
    }

    @Override
    public void register() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, "52d186803f710e7a99293194165b4a27", 4611686018427387904L, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, "52d186803f710e7a99293194165b4a27", new Class[0], Void.TYPE);
            // Returning here means a patched register() replaces both additions rather than
            // running alongside them.
            return;
        }
        // The targets are strings, so this class needs no import of either class.
        RouterRegistry.add(new RouteEntry("", "", "/category_list", "com.meituan.retail.c.android.category.router.GoodsCategoryActivityBAction"));
        RouterRegistry.add(new RouteEntry("", "", "/label_landing_page", "com.meituan.retail.c.android.category.label.LabelGoodsListActivity"));
    }
}

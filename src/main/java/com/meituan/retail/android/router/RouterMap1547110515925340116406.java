/*
 * Registers nine path-to-class mappings for category, add-on and promotion screens by handing
 * RouteEntry objects to ActionRegistry.addRoute when register() runs. The constructor and
 * register() each first ask PatchProxy whether a replacement is available through the shared
 * static changeQuickRedirect. In register() a positive answer dispatches to that replacement and
 * skips every local registration. Target classes are named as plain strings, so the compiler does
 * not check that they exist.
 */
package com.meituan.retail.android.router;

import com.meituan.retail.android.router.intercepter.RouteRegistrar;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

public class RouterMap1547110515925340116406 implements RouteRegistrar {
    /**
     * Shared by every PatchProxy check in this class. This class never assigns it, so it holds its
     * default null unless another component sets it.
     */
    public static ChangeQuickRedirect changeQuickRedirect;

    public RouterMap1547110515925340116406() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, "90c35b2445d084953f9643ffe9843a6b", 4611686018427387904L, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, "90c35b2445d084953f9643ffe9843a6b", new Class[0], Void.TYPE);
        }
    }

    @Override
    public void register() {
        // When this check succeeds, accessDispatch runs in place of the body and the return stops
        // all nine addRoute calls below, so the registrations happen all together or not at all.
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, "b86255eec759cd98d9d5e1e41939c9be", 4611686018427387904L, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, "b86255eec759cd98d9d5e1e41939c9be", new Class[0], Void.TYPE);
            return;
        }
        // The first two constructor arguments are empty for every entry here; only the path and
        // the target class name differ. /add_on and /full_add_on both map to AddOnGoodsListAction.
        ActionRegistry.addRoute(new RouteEntry("", "", "/add_on", "com.meituan.retail.c.android.category.router.AddOnGoodsListAction"));
        ActionRegistry.addRoute(new RouteEntry("", "", "/category_list", "com.meituan.retail.c.android.category.router.GoodsCategoryActivityBAction"));
        ActionRegistry.addRoute(new RouteEntry("", "", "/coupon_spu", "com.meituan.retail.c.android.category.router.CouponAddOnAction"));
        ActionRegistry.addRoute(new RouteEntry("", "", "/full_add_on", "com.meituan.retail.c.android.category.router.AddOnGoodsListAction"));
        ActionRegistry.addRoute(new RouteEntry("", "", "/label_landing_page", "com.meituan.retail.c.android.category.label.LabelGoodsListActivity"));
        ActionRegistry.addRoute(new RouteEntry("", "", "/normal_cart/address/add_on", "com.meituan.retail.c.android.category.router.AddOnGoodsList2Action"));
        ActionRegistry.addRoute(new RouteEntry("", "", "/normal_cart/similar_goods", "com.meituan.retail.c.android.category.list.similar.SimilarGoodsActivity"));
        ActionRegistry.addRoute(new RouteEntry("", "", "/promotion/add_on", "com.meituan.retail.c.android.category.addon.CommonAddOnActivity"));
        ActionRegistry.addRoute(new RouteEntry("", "", "/promotion/exchangeShop", "com.meituan.retail.c.android.category.addon.ChangePurchaseGoodsActivity"));
    }
}

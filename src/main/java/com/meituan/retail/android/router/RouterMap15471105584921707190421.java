/*
 * Maps six goods-detail paths to their action classes when register() is called, using one
 * ActionRegistry.addRoute call per path with empty first and second RouteEntry arguments. Before
 * doing so, the constructor and register() check PatchProxy against the static
 * changeQuickRedirect. register() stops early if that check passes, so either all six routes are
 * added locally or none are.
 */
package com.meituan.retail.android.router;

import com.meituan.retail.android.router.intercepter.RouteRegistrar;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

public class RouterMap15471105584921707190421 implements RouteRegistrar {
    public static ChangeQuickRedirect changeQuickRedirect;

    public RouterMap15471105584921707190421() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, "fcf0051a8286136d2c4e6a742606cb91", 4611686018427387904L, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, "fcf0051a8286136d2c4e6a742606cb91", new Class[0], Void.TYPE);
        }
    }

    @Override
    public void register() {
        // accessDispatch receives an empty argument array because register() takes no parameters.
        // The return keeps the local registrations from running after a dispatch.
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, "a1a7edca214cc393bd38986afc4a6c5b", 4611686018427387904L, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, "a1a7edca214cc393bd38986afc4a6c5b", new Class[0], Void.TYPE);
            return;
        }
        ActionRegistry.addRoute(new RouteEntry("", "", "/detail", "com.meituan.retail.c.android.goodsdetail.router.action.GoodDetailAction"));
        // GoodsDetailCategoryAction and GoodsDetailCategoryAction2 are separate classes bound to
        // different paths, so the suffix in the string matters and must match the class name
        // exactly.
        ActionRegistry.addRoute(new RouteEntry("", "", "/goods_detail_category", "com.meituan.retail.c.android.goodsdetail.router.action.GoodsDetailCategoryAction"));
        ActionRegistry.addRoute(new RouteEntry("", "", "/goods_detail_good_item", "com.meituan.retail.c.android.goodsdetail.router.action.GoodsDetailCategoryAction2"));
        ActionRegistry.addRoute(new RouteEntry("", "", "/goods_detail_inside", "com.meituan.retail.c.android.goodsdetail.router.action.GoodsDetailInsideAction"));
        ActionRegistry.addRoute(new RouteEntry("", "", "/goods_detail_local", "com.meituan.retail.c.android.goodsdetail.router.action.GoodsDetailLocalJumpAction"));
        ActionRegistry.addRoute(new RouteEntry("", "", "/goodsdetail/promotion", "com.meituan.retail.c.android.goodsdetail.router.action.PromotionAction"));
    }
}

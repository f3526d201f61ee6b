/*
 * Registers eighteen general app routes, from main tabs and settings to wallet, store list,
 * scanning and update checks, each as one ActionRegistry.addRoute call. Most targets are action
 * classes in the router.action package, and two point straight at Activity classes under ui.
 * register() first checks PatchProxy with the static changeQuickRedirect and returns early if it
 * dispatches, skipping every registration. The constructor runs the same kind of check and does no
 * other work.
 */
package com.meituan.retail.android.router;

import com.meituan.retail.android.router.intercepter.RouteRegistrar;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

public class RouterMap15483422729361475866055 implements RouteRegistrar {
    public static ChangeQuickRedirect changeQuickRedirect;

    public RouterMap15483422729361475866055() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, "ce0a7eb4388f32a73bbccedfdf4a86ad", 4611686018427387904L, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, "ce0a7eb4388f32a73bbccedfdf4a86ad", new Class[0], Void.TYPE);
        }
    }

    @Override
    public void register() {
        // If this check passes, accessDispatch takes over and the return prevents all eighteen
        // addRoute calls.
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, "007d3e4c92432dbb046c19e6acd1eecc", 4611686018427387904L, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, "007d3e4c92432dbb046c19e6acd1eecc", new Class[0], Void.TYPE);
            return;
        }
        ActionRegistry.addRoute(new RouteEntry("", "", "/PoiAddressMap", "com.meituan.retail.c.android.router.action.PoiAddressMapAction"));
        ActionRegistry.addRoute(new RouteEntry("", "", "/barcodecashier/launch", "com.meituan.retail.c.android.router.action.BarCodeCashierAPIAction"));
        ActionRegistry.addRoute(new RouteEntry("", "", "/blg/capture", "com.meituan.retail.c.android.router.action.BlgCaptureAction"));
        ActionRegistry.addRoute(new RouteEntry("", "", "/edit/user", "com.meituan.retail.c.android.router.action.EditUserInfoAction"));
        ActionRegistry.addRoute(new RouteEntry("", "", "/face_pay", "com.meituan.retail.c.android.router.action.FacePayAction"));
        // /goodsdetail/manufacturing and /goodsdetail/prompt share
        // RedirectGoodsDetailGeneralAction, whereas /goodsdetail/selling_time uses
        // RetailPopup2Action.
        ActionRegistry.addRoute(new RouteEntry("", "", "/goodsdetail/manufacturing", "com.meituan.retail.c.android.router.action.RedirectGoodsDetailGeneralAction"));
        ActionRegistry.addRoute(new RouteEntry("", "", "/goodsdetail/prompt", "com.meituan.retail.c.android.router.action.RedirectGoodsDetailGeneralAction"));
        ActionRegistry.addRoute(new RouteEntry("", "", "/goodsdetail/selling_time", "com.meituan.retail.c.android.router.action.RetailPopup2Action"));
        ActionRegistry.addRoute(new RouteEntry("", "", "/home/category", "com.meituan.retail.c.android.router.action.MainCategoryAction"));
        // /main and /main/home are registered as separate entries with different action classes,
        // MainTabAction and MainHomeAction.
        ActionRegistry.addRoute(new RouteEntry("", "", "/main", "com.meituan.retail.c.android.router.action.MainTabAction"));
        ActionRegistry.addRoute(new RouteEntry("", "", "/main/home", "com.meituan.retail.c.android.router.action.MainHomeAction"));
        // This entry and the next name Activity classes directly instead of a router.action
        // wrapper.
        ActionRegistry.addRoute(new RouteEntry("", "", "/pick_address_activity", "com.meituan.retail.c.android.ui.shippingaddress.PickAddressMapActivity"));
        ActionRegistry.addRoute(new RouteEntry("", "", "/promotion_list", "com.meituan.retail.c.android.ui.goods.DiscountGoodsListActivity"));
        ActionRegistry.addRoute(new RouteEntry("", "", "/search_goods_middle", "com.meituan.retail.c.android.router.action.SearchGoodsMiddleAction"));
        ActionRegistry.addRoute(new RouteEntry("", "", "/setting", "com.meituan.retail.c.android.router.action.SettingAction"));
        ActionRegistry.addRoute(new RouteEntry("", "", "/store_list", "com.meituan.retail.c.android.router.action.StoreListAction"));
        ActionRegistry.addRoute(new RouteEntry("", "", "/updateCheck", "com.meituan.retail.c.android.router.action.UpdateCheckAction"));
        ActionRegistry.addRoute(new RouteEntry("", "", "/wallet", "com.meituan.retail.c.android.router.action.WalletAction"));
    }
}

/*
 * Registers general routes with Router in one register() call: home tabs, goods detail, cookbook,
 * address, settings and payment entry points. Each RouteEntry leaves the first two arguments empty
 * and gives a path plus a handler class name as a string. None of the entries carries an
 * interceptor. As in the other registrars, register() first checks PatchProxy via
 * changeQuickRedirect. If a dispatch happens, it returns before any route is added.
 */
package com.meituan.retail.android.router;

import com.meituan.retail.android.router.intercepter.RouteRegistrar;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

public class RouterMap15451098737771846431909 implements RouteRegistrar {
    /**
     * Shared by both PatchProxy checks below; this class never writes it.
     */
    public static ChangeQuickRedirect changeQuickRedirect;

    public RouterMap15451098737771846431909() {
        // Apart from this check the constructor does nothing, so an instance holds no state of its
        // own.
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, "4c363160e2f237eebbdcd936de9503c5", 4611686018427387904L, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, "4c363160e2f237eebbdcd936de9503c5", new Class[0], Void.TYPE);
        }
    }

    @Override // com.meituan.retail.android.router.intercepter.RouteRegistrar
    public void register() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, "1a490391cbe41a8bdcd211e699a6dd59", 4611686018427387904L, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, "1a490391cbe41a8bdcd211e699a6dd59", new Class[0], Void.TYPE);
            return;
        }
        // /PoiAddressMap and /updateCheck use mixed case, unlike the other paths; both strings are
        // passed exactly as written.
        Router.addRoute(new RouteEntry("", "", "/PoiAddressMap", "com.meituan.retail.c.android.router.action.PoiAddressMapAction"));
        Router.addRoute(new RouteEntry("", "", "/barcodecashier/launch", "com.meituan.retail.c.android.router.action.BarCodeCashierAPIAction"));
        Router.addRoute(new RouteEntry("", "", "/blg/capture", "com.meituan.retail.c.android.router.action.BlgCaptureAction"));
        Router.addRoute(new RouteEntry("", "", "/cookbook/all_list", "com.meituan.retail.c.android.ui.cookbook.select.SelectCookRecipeActivity"));
        Router.addRoute(new RouteEntry("", "", "/cookbook_detail", "com.meituan.retail.c.android.ui.cookbook.CookbookDetailActivity"));
        Router.addRoute(new RouteEntry("", "", "/cookbook_list", "com.meituan.retail.c.android.ui.cookbook.CookbookListActivity"));
        // Handler names are plain strings, so the compiler does not check that GoodDetailAction or
        // any other class here exists.
        Router.addRoute(new RouteEntry("", "", "/detail", "com.meituan.retail.c.android.router.action.GoodDetailAction"));
        Router.addRoute(new RouteEntry("", "", "/edit/user", "com.meituan.retail.c.android.router.action.EditUserInfoAction"));
        Router.addRoute(new RouteEntry("", "", "/face_pay", "com.meituan.retail.c.android.router.action.FacePayAction"));
        // /goods_detail_category and /goods_detail_good_item point to two distinct classes whose
        // names differ only by a trailing 2.
        Router.addRoute(new RouteEntry("", "", "/goods_detail_category", "com.meituan.retail.c.android.router.action.GoodsDetailCategoryAction"));
        Router.addRoute(new RouteEntry("", "", "/goods_detail_good_item", "com.meituan.retail.c.android.router.action.GoodsDetailCategoryAction2"));
        Router.addRoute(new RouteEntry("", "", "/goods_detail_inside", "com.meituan.retail.c.android.router.action.GoodsDetailInsideAction"));
        // /goodsdetail/manufacturing and /goodsdetail/prompt both go to
        // RedirectGoodsDetailGeneralAction.
        Router.addRoute(new RouteEntry("", "", "/goodsdetail/manufacturing", "com.meituan.retail.c.android.router.action.RedirectGoodsDetailGeneralAction"));
        Router.addRoute(new RouteEntry("", "", "/goodsdetail/promotion", "com.meituan.retail.c.android.router.action.PromotionAction"));
        Router.addRoute(new RouteEntry("", "", "/goodsdetail/prompt", "com.meituan.retail.c.android.router.action.RedirectGoodsDetailGeneralAction"));
        Router.addRoute(new RouteEntry("", "", "/goodsdetail/selling_time", "com.meituan.retail.c.android.router.action.RetailPopup2Action"));
        Router.addRoute(new RouteEntry("", "", "/home/category", "com.meituan.retail.c.android.router.action.MainCategoryAction"));
        // /main and /main/home are separate entries with different handler classes.
        Router.addRoute(new RouteEntry("", "", "/main", "com.meituan.retail.c.android.router.action.MainTabAction"));
        Router.addRoute(new RouteEntry("", "", "/main/home", "com.meituan.retail.c.android.router.action.MainHomeAction"));
        // Some paths name an Activity class directly rather than an ...Action class. Both kinds go
        // through the same RouteEntry form.
        Router.addRoute(new RouteEntry("", "", "/pick_address_activity", "com.meituan.retail.c.android.ui.shippingaddress.PickAddressMapActivity"));
        Router.addRoute(new RouteEntry("", "", "/promotion_list", "com.meituan.retail.c.android.ui.goods.DiscountGoodsListActivity"));
        Router.addRoute(new RouteEntry("", "", "/search_goods_middle", "com.meituan.retail.c.android.router.action.SearchGoodsMiddleAction"));
        Router.addRoute(new RouteEntry("", "", "/setting", "com.meituan.retail.c.android.router.action.SettingAction"));
        Router.addRoute(new RouteEntry("", "", "/store_list", "com.meituan.retail.c.android.router.action.StoreListAction"));
        Router.addRoute(new RouteEntry("", "", "/updateCheck", "com.meituan.retail.c.android.router.action.UpdateCheckAction"));
        // Last of 26 entries. A route added here is registered only if register() runs to the end
        // and is not dispatched away by PatchProxy.
        Router.addRoute(new RouteEntry("", "", "/wallet", "com.meituan.retail.c.android.router.action.WalletAction"));
    }
}

/*
 * Registers 26 routes with RouterRegistry when register() is called. Each route maps a path to a
 * target class-name string and leaves the first two RouteEntry arguments empty. None of these
 * entries pass an interceptor. As in the other route maps, the constructor and register() ask
 * PatchProxy for a replacement on changeQuickRedirect before doing their own work.
 */
package com.meituan.retail.android.router;

import com.meituan.retail.android.router.intercepter.RouteMapRegistrar;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

public class RouterMap15459177740041234140769 implements RouteMapRegistrar {
    /**
     * Static redirect read by PatchProxy before the constructor body and before any route is
     * added.
     */
    public static ChangeQuickRedirect changeQuickRedirect;

    public RouterMap15459177740041234140769() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, "a8a1484ad2c309ab25848db0ab51237a", 4611686018427387904L, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, "a8a1484ad2c309ab25848db0ab51237a", new Class[0], Void.TYPE);
        }
    }

    @Override
    public void register() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, "d5a87715cc583ebca3948d1be6cae137", 4611686018427387904L, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, "d5a87715cc583ebca3948d1be6cae137", new Class[0], Void.TYPE);
            // A patch that handles the call returns here, so none of the 26 entries are added.
            return;
        }
        // Paths are listed in ascending character order. Uppercase sorts before lowercase, which
        // puts /PoiAddressMap first; an added line that keeps this order stays easy to find.
        RouterRegistry.add(new RouteEntry("", "", "/PoiAddressMap", "com.meituan.retail.c.android.router.action.PoiAddressMapAction"));
        RouterRegistry.add(new RouteEntry("", "", "/barcodecashier/launch", "com.meituan.retail.c.android.router.action.BarCodeCashierAPIAction"));
        RouterRegistry.add(new RouteEntry("", "", "/blg/capture", "com.meituan.retail.c.android.router.action.BlgCaptureAction"));
        RouterRegistry.add(new RouteEntry("", "", "/cookbook/all_list", "com.meituan.retail.c.android.ui.cookbook.select.SelectCookRecipeActivity"));
        // /cookbook_detail, /cookbook_list and /cookbook/all_list name activity classes directly,
        // while most entries here name classes in the router.action package.
        RouterRegistry.add(new RouteEntry("", "", "/cookbook_detail", "com.meituan.retail.c.android.ui.cookbook.CookbookDetailActivity"));
        RouterRegistry.add(new RouteEntry("", "", "/cookbook_list", "com.meituan.retail.c.android.ui.cookbook.CookbookListActivity"));
        RouterRegistry.add(new RouteEntry("", "", "/detail", "com.meituan.retail.c.android.router.action.GoodDetailAction"));
        RouterRegistry.add(new RouteEntry("", "", "/edit/user", "com.meituan.retail.c.android.router.action.EditUserInfoAction"));
        RouterRegistry.add(new RouteEntry("", "", "/face_pay", "com.meituan.retail.c.android.router.action.FacePayAction"));
        // /goods_detail_category and /goods_detail_good_item are distinct entries with distinct
        // classes, GoodsDetailCategoryAction and GoodsDetailCategoryAction2.
        RouterRegistry.add(new RouteEntry("", "", "/goods_detail_category", "com.meituan.retail.c.android.router.action.GoodsDetailCategoryAction"));
        RouterRegistry.add(new RouteEntry("", "", "/goods_detail_good_item", "com.meituan.retail.c.android.router.action.GoodsDetailCategoryAction2"));
        RouterRegistry.add(new RouteEntry("", "", "/goods_detail_inside", "com.meituan.retail.c.android.router.action.GoodsDetailInsideAction"));
        // /goodsdetail/manufacturing and /goodsdetail/prompt give the same target string,
        // RedirectGoodsDetailGeneralAction, so both paths name one class.
        RouterRegistry.add(new RouteEntry("", "", "/goodsdetail/manufacturing", "com.meituan.retail.c.android.router.action.RedirectGoodsDetailGeneralAction"));
        RouterRegistry.add(new RouteEntry("", "", "/goodsdetail/promotion", "com.meituan.retail.c.android.router.action.PromotionAction"));
        RouterRegistry.add(new RouteEntry("", "", "/goodsdetail/prompt", "com.meituan.retail.c.android.router.action.RedirectGoodsDetailGeneralAction"));
        RouterRegistry.add(new RouteEntry("", "", "/goodsdetail/selling_time", "com.meituan.retail.c.android.router.action.RetailPopup2Action"));
        RouterRegistry.add(new RouteEntry("", "", "/home/category", "com.meituan.retail.c.android.router.action.MainCategoryAction"));
        // /main and /main/home are registered separately with different targets. One path being a
        // prefix of the other does not merge them here.
        RouterRegistry.add(new RouteEntry("", "", "/main", "com.meituan.retail.c.android.router.action.MainTabAction"));
        RouterRegistry.add(new RouteEntry("", "", "/main/home", "com.meituan.retail.c.android.router.action.MainHomeAction"));
        RouterRegistry.add(new RouteEntry("", "", "/pick_address_activity", "com.meituan.retail.c.android.ui.shippingaddress.PickAddressMapActivity"));
        RouterRegistry.add(new RouteEntry("", "", "/promotion_list", "com.meituan.retail.c.android.ui.goods.DiscountGoodsListActivity"));
        RouterRegistry.add(new RouteEntry("", "", "/search_goods_middle", "com.meituan.retail.c.android.router.action.SearchGoodsMiddleAction"));
        RouterRegistry.add(new RouteEntry("", "", "/setting", "com.meituan.retail.c.android.router.action.SettingAction"));
        RouterRegistry.add(new RouteEntry("", "", "/store_list", "com.meituan.retail.c.android.router.action.StoreListAction"));
        RouterRegistry.add(new RouteEntry("", "", "/updateCheck", "com.meituan.retail.c.android.router.action.UpdateCheckAction"));
        RouterRegistry.add(new RouteEntry("", "", "/wallet", "com.meituan.retail.c.android.router.action.WalletAction"));
    }
}

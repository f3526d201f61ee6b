/*
 * Registers 23 routes with RouterRegistry in one register() call, each mapping a path to a target
 * class-name string with the first two RouteEntry arguments empty. Five of the entries also take a
 * newly built LoginInterceptor as a fifth argument; the rest use the four-argument form. The
 * constructor and register() each consult PatchProxy on changeQuickRedirect first, and a patched
 * register() returns before any entry is added.
 */
package com.meituan.retail.android.router;

import com.meituan.retail.android.router.intercepter.RouteMapRegistrar;
import com.meituan.retail.c.android.trade.function.router.LoginInterceptor;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

public class RouterMap15459177604981730216716 implements RouteMapRegistrar {
    /**
     * Static redirect that PatchProxy checks in both the constructor and register().
     */
    public static ChangeQuickRedirect changeQuickRedirect;

    public RouterMap15459177604981730216716() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, "6cad1e46ae0fe8c111dbad7fb5a1a3c5", 4611686018427387904L, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, "6cad1e46ae0fe8c111dbad7fb5a1a3c5", new Class[0], Void.TYPE);
        }
    }

    @Override
    public void register() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, "37979557266f4b5b745aa7de8b029466", 4611686018427387904L, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, "37979557266f4b5b745aa7de8b029466", new Class[0], Void.TYPE);
            return;
        }
        // Entries are listed in ascending order of path. /add_on and /full_add_on name the same
        // target class, as do /iretail_order and /order below, so editing one target string of a
        // pair does not change the other.
        RouterRegistry.add(new RouteEntry("", "", "/add_on", "com.meituan.retail.c.android.trade.function.router.action.AddOnGoodsListAction"));
        // The fifth argument attaches an interceptor. new LoginInterceptor() is called per entry,
        // so /coupon_list, /coupon_list/valid/sku, /coupon_popup, /order/preview/group and
        // /order/preview/pay each hold their own instance.
        RouterRegistry.add(new RouteEntry("", "", "/coupon_list", "com.meituan.retail.c.android.trade.function.router.action.RedirectCouponListAction", new LoginInterceptor()));
        RouterRegistry.add(new RouteEntry("", "", "/coupon_list/valid/sku", "com.meituan.retail.c.android.trade.function.router.action.GoodsDetailCouponAction", new LoginInterceptor()));
        RouterRegistry.add(new RouteEntry("", "", "/coupon_poi", "com.meituan.retail.c.android.trade.function.router.action.CouponAvailableStoreAction"));
        RouterRegistry.add(new RouteEntry("", "", "/coupon_popup", "com.meituan.retail.c.android.trade.function.router.action.RedirectShowCouponPopupWindowAction", new LoginInterceptor()));
        RouterRegistry.add(new RouteEntry("", "", "/coupon_spu", "com.meituan.retail.c.android.trade.function.router.action.CouponAddOnAction"));
        RouterRegistry.add(new RouteEntry("", "", "/coupon_spu_pay", "com.meituan.retail.c.android.trade.function.router.action.CouponToUseAction"));
        RouterRegistry.add(new RouteEntry("", "", "/full_add_on", "com.meituan.retail.c.android.trade.function.router.action.AddOnGoodsListAction"));
        RouterRegistry.add(new RouteEntry("", "", "/iretail_order", "com.meituan.retail.c.android.trade.function.router.action.OrderDetailAction"));
        // This path differs from /add_on and /full_add_on and names a different class,
        // AddOnGoodsList2Action.
        RouterRegistry.add(new RouteEntry("", "", "/normal_cart/address/add_on", "com.meituan.retail.c.android.trade.function.router.action.AddOnGoodsList2Action"));
        // Some targets, like this one, name an activity class rather than a router action class.
        // RouteEntry receives both kinds the same way, as a plain string.
        RouterRegistry.add(new RouteEntry("", "", "/normal_cart/similar_goods", "com.meituan.retail.c.android.trade.shoppingcart.similar.SimilarGoodsActivity"));
        RouterRegistry.add(new RouteEntry("", "", "/order", "com.meituan.retail.c.android.trade.function.router.action.OrderDetailAction"));
        // Of the three /order/preview/ paths, only group and pay carry a LoginInterceptor;
        // /order/preview/voucher is registered without one.
        RouterRegistry.add(new RouteEntry("", "", "/order/preview/group", "com.meituan.retail.c.android.trade.function.router.action.GroupBuyPreviewAction", new LoginInterceptor()));
        RouterRegistry.add(new RouteEntry("", "", "/order/preview/pay", "com.meituan.retail.c.android.trade.order.TransferPayActivity", new LoginInterceptor()));
        RouterRegistry.add(new RouteEntry("", "", "/order/preview/voucher", "com.meituan.retail.c.android.trade.function.router.action.VoucherPreviewAction"));
        RouterRegistry.add(new RouteEntry("", "", "/order_after_sale", "com.meituan.retail.c.android.trade.function.router.action.OrderMarketAction"));
        RouterRegistry.add(new RouteEntry("", "", "/order_list", "com.meituan.retail.c.android.trade.function.router.action.OrderListAction"));
        RouterRegistry.add(new RouteEntry("", "", "/promotion/add_on", "com.meituan.retail.c.android.trade.other.addon.CommonAddOnActivity"));
        RouterRegistry.add(new RouteEntry("", "", "/promotion/exchangeShop", "com.meituan.retail.c.android.trade.other.addon.ChangePurchaseGoodsActivity"));
        RouterRegistry.add(new RouteEntry("", "", "/promotion/order_return_rule", "com.meituan.retail.c.android.trade.other.ActivityRulesActivity"));
        RouterRegistry.add(new RouteEntry("", "", "/selfshopping/launch", "com.meituan.retail.c.android.trade.ui.blg.entrance.BlgEntranceActivity"));
        RouterRegistry.add(new RouteEntry("", "", "/shopping_cart/blg", "com.meituan.retail.c.android.trade.ui.blg.cart.BlgCartActivity"));
        // The /shopping_cart/ paths name activity classes directly, under different packages for
        // blg and detail.
        RouterRegistry.add(new RouteEntry("", "", "/shopping_cart/detail", "com.meituan.retail.c.android.trade.shoppingcart.ShoppingCartActivity"));
    }
}

/*
 * Registers the trade routes (cart, coupons, orders, add-on promotions) with Router; each entry
 * gives a path and the fully qualified name of its handler class. Five entries also take a new
 * LoginInterceptor as a fifth constructor argument, and the rest use the four-argument form.
 * Before adding anything, register() asks PatchProxy through changeQuickRedirect whether to
 * dispatch elsewhere. If it does, register() returns early and none of the routes in this class is
 * registered.
 */
package com.meituan.retail.android.router;

import com.meituan.retail.android.router.intercepter.RouteRegistrar;
import com.meituan.retail.c.android.trade.function.router.LoginInterceptor;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

public class RouterMap1545109859242850136657 implements RouteRegistrar {
    /**
     * Read by every PatchProxy call here and never assigned in this class.
     */
    public static ChangeQuickRedirect changeQuickRedirect;

    public RouterMap1545109859242850136657() {
        // When isSupport is true the call is dispatched. Nothing else follows in the body, so
        // construction ends the same way in both cases.
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, "560e52243c9f4fa505ac660fcbde2db5", 4611686018427387904L, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, "560e52243c9f4fa505ac660fcbde2db5", new Class[0], Void.TYPE);
        }
    }

    @Override // com.meituan.retail.android.router.intercepter.RouteRegistrar
    public void register() {
        // The early return below is what makes a dispatched register() replace the entries that
        // follow rather than run alongside them.
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, "3a2a242fad54c0e0903e9e1b275485de", 4611686018427387904L, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, "3a2a242fad54c0e0903e9e1b275485de", new Class[0], Void.TYPE);
            return;
        }
        // Same handler as /full_add_on. Two paths lead to one class, so a change to
        // AddOnGoodsListAction affects both.
        Router.addRoute(new RouteEntry("", "", "/add_on", "com.meituan.retail.c.android.trade.function.router.action.AddOnGoodsListAction"));
        // Each entry that needs sign-in builds its own LoginInterceptor instance; no instance is
        // shared between routes.
        Router.addRoute(new RouteEntry("", "", "/coupon_list", "com.meituan.retail.c.android.trade.function.router.action.RedirectCouponListAction", new LoginInterceptor()));
        Router.addRoute(new RouteEntry("", "", "/coupon_list/valid/sku", "com.meituan.retail.c.android.trade.function.router.action.GoodsDetailCouponAction", new LoginInterceptor()));
        Router.addRoute(new RouteEntry("", "", "/coupon_poi", "com.meituan.retail.c.android.trade.function.router.action.CouponAvailableStoreAction"));
        Router.addRoute(new RouteEntry("", "", "/coupon_popup", "com.meituan.retail.c.android.trade.function.router.action.RedirectShowCouponPopupWindowAction", new LoginInterceptor()));
        Router.addRoute(new RouteEntry("", "", "/coupon_spu", "com.meituan.retail.c.android.trade.function.router.action.CouponAddOnAction"));
        Router.addRoute(new RouteEntry("", "", "/coupon_spu_pay", "com.meituan.retail.c.android.trade.function.router.action.CouponToUseAction"));
        Router.addRoute(new RouteEntry("", "", "/full_add_on", "com.meituan.retail.c.android.trade.function.router.action.AddOnGoodsListAction"));
        // /iretail_order and /order both name OrderDetailAction.
        Router.addRoute(new RouteEntry("", "", "/iretail_order", "com.meituan.retail.c.android.trade.function.router.action.OrderDetailAction"));
        Router.addRoute(new RouteEntry("", "", "/normal_cart/address/add_on", "com.meituan.retail.c.android.trade.function.router.action.AddOnGoodsList2Action"));
        Router.addRoute(new RouteEntry("", "", "/normal_cart/similar_goods", "com.meituan.retail.c.android.trade.shoppingcart.similar.SimilarGoodsActivity"));
        // Entries are listed in ascending string order of the path. '/' sorts before '_', so
        // /order/preview/... comes ahead of /order_after_sale.
        Router.addRoute(new RouteEntry("", "", "/order", "com.meituan.retail.c.android.trade.function.router.action.OrderDetailAction"));
        Router.addRoute(new RouteEntry("", "", "/order/preview/group", "com.meituan.retail.c.android.trade.function.router.action.GroupBuyPreviewAction", new LoginInterceptor()));
        Router.addRoute(new RouteEntry("", "", "/order/preview/pay", "com.meituan.retail.c.android.trade.order.TransferPayActivity", new LoginInterceptor()));
        // /order/preview/voucher has no interceptor, although the other two /order/preview routes
        // do.
        Router.addRoute(new RouteEntry("", "", "/order/preview/voucher", "com.meituan.retail.c.android.trade.function.router.action.VoucherPreviewAction"));
        Router.addRoute(new RouteEntry("", "", "/order_after_sale", "com.meituan.retail.c.android.trade.function.router.action.OrderMarketAction"));
        Router.addRoute(new RouteEntry("", "", "/order_list", "com.meituan.retail.c.android.trade.function.router.action.OrderListAction"));
        Router.addRoute(new RouteEntry("", "", "/promotion/add_on", "com.meituan.retail.c.android.trade.other.addon.CommonAddOnActivity"));
        Router.addRoute(new RouteEntry("", "", "/promotion/exchangeShop", "com.meituan.retail.c.android.trade.other.addon.ChangePurchaseGoodsActivity"));
        Router.addRoute(new RouteEntry("", "", "/promotion/order_return_rule", "com.meituan.retail.c.android.trade.other.ActivityRulesActivity"));
        Router.addRoute(new RouteEntry("", "", "/selfshopping/launch", "com.meituan.retail.c.android.trade.ui.blg.entrance.BlgEntranceActivity"));
        Router.addRoute(new RouteEntry("", "", "/shopping_cart/blg", "com.meituan.retail.c.android.trade.ui.blg.cart.BlgCartActivity"));
        Router.addRoute(new RouteEntry("", "", "/shopping_cart/detail", "com.meituan.retail.c.android.trade.shoppingcart.ShoppingCartActivity"));
    }
}

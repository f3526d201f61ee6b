/*
 * Registers eighteen trade routes covering coupons, orders, carts and self-shopping entry screens
 * through ActionRegistry.addRoute. Seven entries pass a fresh LoginInterceptor as a fifth
 * RouteEntry argument, while the rest use the four-argument form with no interceptor. As in the
 * sibling maps, the constructor and register() consult PatchProxy with the static
 * changeQuickRedirect first, and register() returns before any registration when a dispatch is
 * taken. Targets are string class names, so the compiler does not check them.
 */
package com.meituan.retail.android.router;

import com.meituan.retail.android.router.intercepter.RouteRegistrar;
import com.meituan.retail.c.android.trade.function.router.LoginInterceptor;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

public class RouterMap15471106021241080773717 implements RouteRegistrar {
    /**
     * Passed to both PatchProxy checks. It is never assigned in this class, so it starts as null
     * like any unset static reference.
     */
    public static ChangeQuickRedirect changeQuickRedirect;

    public RouterMap15471106021241080773717() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, "79cc8c3714ee0de7613e72e3bc777d8a", 4611686018427387904L, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, "79cc8c3714ee0de7613e72e3bc777d8a", new Class[0], Void.TYPE);
        }
    }

    @Override
    public void register() {
        // A positive check routes the call through accessDispatch and returns, so none of the
        // eighteen entries or their interceptors are created.
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, "8ca07d6fa5ad5c0763c0fc74bcbc34d7", 4611686018427387904L, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, "8ca07d6fa5ad5c0763c0fc74bcbc34d7", new Class[0], Void.TYPE);
            return;
        }
        // Each interceptor-guarded entry gets its own new LoginInterceptor rather than a shared
        // instance. Adding or removing login gating for a path means switching between the
        // five-argument and four-argument constructors.
        ActionRegistry.addRoute(new RouteEntry("", "", "/coupon_list", "com.meituan.retail.c.android.trade.function.router.action.RedirectCouponListAction", new LoginInterceptor()));
        ActionRegistry.addRoute(new RouteEntry("", "", "/coupon_list/valid/sku", "com.meituan.retail.c.android.trade.function.router.action.GoodsDetailCouponAction", new LoginInterceptor()));
        // /coupon_poi has no interceptor even though the neighbouring coupon list and popup paths
        // do; the choice is made per entry, not per path prefix.
        ActionRegistry.addRoute(new RouteEntry("", "", "/coupon_poi", "com.meituan.retail.c.android.trade.function.router.action.CouponAvailableStoreAction"));
        ActionRegistry.addRoute(new RouteEntry("", "", "/coupon_popup", "com.meituan.retail.c.android.trade.function.router.action.RedirectShowCouponPopupWindowAction", new LoginInterceptor()));
        ActionRegistry.addRoute(new RouteEntry("", "", "/coupon_spu_pay", "com.meituan.retail.c.android.trade.function.router.action.CouponToUseAction"));
        // /iretail_order and /order both resolve to OrderDetailAction, so a change to that class
        // affects both paths.
        ActionRegistry.addRoute(new RouteEntry("", "", "/iretail_order", "com.meituan.retail.c.android.trade.function.router.action.OrderDetailAction"));
        ActionRegistry.addRoute(new RouteEntry("", "", "/order", "com.meituan.retail.c.android.trade.function.router.action.OrderDetailAction"));
        ActionRegistry.addRoute(new RouteEntry("", "", "/order/preview/group", "com.meituan.retail.c.android.trade.function.router.action.GroupBuyPreviewAction", new LoginInterceptor()));
        // Unlike most targets in this file, this one names an Activity class in trade.order rather
        // than an action in function.router.action.
        ActionRegistry.addRoute(new RouteEntry("", "", "/order/preview/pay", "com.meituan.retail.c.android.trade.order.TransferPayActivity", new LoginInterceptor()));
        ActionRegistry.addRoute(new RouteEntry("", "", "/order/preview/voucher", "com.meituan.retail.c.android.trade.function.router.action.VoucherPreviewAction"));
        ActionRegistry.addRoute(new RouteEntry("", "", "/order_after_sale", "com.meituan.retail.c.android.trade.function.router.action.OrderMarketAction"));
        ActionRegistry.addRoute(new RouteEntry("", "", "/order_comments_commit", "com.meituan.retail.c.android.trade.order.comments.OrderCommentsActivity", new LoginInterceptor()));
        ActionRegistry.addRoute(new RouteEntry("", "", "/order_list", "com.meituan.retail.c.android.trade.function.router.action.OrderListAction"));
        ActionRegistry.addRoute(new RouteEntry("", "", "/promotion/order_return_rule", "com.meituan.retail.c.android.trade.other.ActivityRulesActivity"));
        ActionRegistry.addRoute(new RouteEntry("", "", "/scan_goods_card", "com.meituan.retail.c.android.trade.ui.blg.entrance.BlgGoodsDialogActivity"));
        ActionRegistry.addRoute(new RouteEntry("", "", "/selfshopping/launch", "com.meituan.retail.c.android.trade.ui.blg.entrance.BlgEntranceActivity"));
        ActionRegistry.addRoute(new RouteEntry("", "", "/shopping_cart/blg", "com.meituan.retail.c.android.trade.ui.blg.cart.BlgCartActivity", new LoginInterceptor()));
        ActionRegistry.addRoute(new RouteEntry("", "", "/shopping_cart/detail", "com.meituan.retail.c.android.trade.shoppingcart.ShoppingCartActivity"));
    }
}

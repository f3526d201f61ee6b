/*
 * Registers the trade routes (coupons, orders, order previews, comments, self-shopping and
 * shopping carts), mapping each path to a handler class name. Some paths also attach interceptor
 * objects that are passed along with the contract. The constructor only performs the Robust patch
 * check, while register() does the same check and then adds every route in one pass. Unlike the
 * other route tables here, these contracts can carry extra trailing arguments: either a
 * LoginInterceptor alone, or a CheckCameraPermissionInterceptor followed by a LoginInterceptor.
 */
package com.meituan.retail.android.router;

import com.meituan.retail.c.android.router.CheckCameraPermissionInterceptor;
import com.meituan.retail.c.android.trade.function.router.LoginInterceptor;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

public class RouterMap15603315905062142065331 implements com.meituan.retail.android.router.intercepter.RouterMapProvider {
  /**
   * Robust hotfix hook shared by the constructor and register(); it is null until assigned from
   * outside this class.
   */
  public static ChangeQuickRedirect changeQuickRedirect;

  public RouterMap15603315905062142065331() {
    // A patched constructor is dispatched here; with no return, construction then carries on with
    // the empty body.
    if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, "27537638b3435d9961a4317e17a6b72f", 4611686018427387904L, new Class[0], void.class)) {
      PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, "27537638b3435d9961a4317e17a6b72f", new Class[0], void.class);
    }
  }

  @Override
  public void register() {
    if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, "2c36816933c61b02fd92d61ee825c347", 4611686018427387904L, new Class[0], void.class)) {
      // When a patch handles register(), the return means this body registers none of the routes
      // below.
      PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, "2c36816933c61b02fd92d61ee825c347", new Class[0], void.class);
      return;
    }

    RouterRegistry.register(new OrderStatusContract("", "", "/coupon/bag", "com.meituan.retail.c.android.trade.order.coupon.CouponPackageAction"));
    // Each route that passes a new LoginInterceptor gets its own instance. Routes without one,
    // such as "/coupon/bag" above, are registered with only the path and class name.
    RouterRegistry.register(new OrderStatusContract("", "", "/coupon_list", "com.meituan.retail.c.android.trade.function.router.action.RedirectCouponListAction", new LoginInterceptor()));
    RouterRegistry.register(new OrderStatusContract("", "", "/coupon_list/valid/sku", "com.meituan.retail.c.android.trade.function.router.action.GoodsDetailCouponAction", new LoginInterceptor()));
    RouterRegistry.register(new OrderStatusContract("", "", "/coupon_poi", "com.meituan.retail.c.android.trade.function.router.action.CouponAvailableStoreAction"));
    RouterRegistry.register(new OrderStatusContract("", "", "/coupon_popup", "com.meituan.retail.c.android.trade.function.router.action.RedirectShowCouponPopupWindowAction", new LoginInterceptor()));
    RouterRegistry.register(new OrderStatusContract("", "", "/coupon_spu_pay", "com.meituan.retail.c.android.trade.function.router.action.CouponToUseAction"));
    // "/iretail_order" and "/order" both name OrderDetailAction, so editing that action changes
    // both paths.
    RouterRegistry.register(new OrderStatusContract("", "", "/iretail_order", "com.meituan.retail.c.android.trade.function.router.action.OrderDetailAction"));
    RouterRegistry.register(new OrderStatusContract("", "", "/order", "com.meituan.retail.c.android.trade.function.router.action.OrderDetailAction"));
    RouterRegistry.register(new OrderStatusContract("", "", "/order/buy_again", "com.meituan.retail.c.android.trade.order.buyagain.BuyAgainActivity"));
    RouterRegistry.register(new OrderStatusContract("", "", "/order/map", "com.meituan.retail.c.android.trade.order.map.MapNegativeActivity"));
    RouterRegistry.register(new OrderStatusContract("", "", "/order/preview/group", "com.meituan.retail.c.android.trade.function.router.action.GroupBuyPreviewAction", new LoginInterceptor()));
    RouterRegistry.register(new OrderStatusContract("", "", "/order/preview/offline/sku", "com.meituan.retail.c.android.trade.function.router.action.OfflinePreviewAction"));
    // Most preview routes name action classes, but "/order/preview/pay" targets
    // TransferPayActivity directly and also carries a LoginInterceptor.
    RouterRegistry.register(new OrderStatusContract("", "", "/order/preview/pay", "com.meituan.retail.c.android.trade.order.TransferPayActivity", new LoginInterceptor()));
    RouterRegistry.register(new OrderStatusContract("", "", "/order/preview/voucher", "com.meituan.retail.c.android.trade.function.router.action.VoucherPreviewAction"));
    RouterRegistry.register(new OrderStatusContract("", "", "/order_after_sale", "com.meituan.retail.c.android.trade.function.router.action.OrderMarketAction"));
    RouterRegistry.register(new OrderStatusContract("", "", "/order_comments_commit", "com.meituan.retail.c.android.trade.order.comments.OrderCommentsActivity", new LoginInterceptor()));
    RouterRegistry.register(new OrderStatusContract("", "", "/order_comments_commit_succ", "com.meituan.retail.c.android.trade.order.comments.success.OrderCommentSuccessActivity", new LoginInterceptor()));
    RouterRegistry.register(new OrderStatusContract("", "", "/order_list", "com.meituan.retail.c.android.trade.function.router.action.OrderListAction"));
    RouterRegistry.register(new OrderStatusContract("", "", "/promotion/order_return_rule", "com.meituan.retail.c.android.trade.other.ActivityRulesActivity"));
    RouterRegistry.register(new OrderStatusContract("", "", "/scan_goods_card", "com.meituan.retail.c.android.trade.ui.blg.entrance.BlgGoodsDialogActivity"));
    // This is the only route with two interceptors. They are passed camera-permission first, then
    // login, so reordering these arguments changes the order in which the contract receives them.
    RouterRegistry.register(new OrderStatusContract("", "", "/selfshopping/launch", "com.meituan.retail.c.android.trade.ui.blg.entrance.BlgEntranceActivity", new CheckCameraPermissionInterceptor(), new LoginInterceptor()));
    RouterRegistry.register(new OrderStatusContract("", "", "/shopping_cart/blg", "com.meituan.retail.c.android.trade.ui.blg.cart.BlgCartActivity", new LoginInterceptor()));
    RouterRegistry.register(new OrderStatusContract("", "", "/shopping_cart/coupon", "com.meituan.retail.c.android.trade.shoppingcart.coupon.CouponListActivity"));
    // Targets are strings, so a moved or renamed class is not caught at compile time and must be
    // updated here.
    RouterRegistry.register(new OrderStatusContract("", "", "/shopping_cart/detail", "com.meituan.retail.c.android.trade.shoppingcart.ShoppingCartActivity"));

  }
}

/*
 * Registers the goods-detail routes (detail jump, local detail, promotion, questions list and
 * picture preview), so that register() maps each path to its handler class name. Both the
 * constructor and register() first yield to a Robust patch if one exists.
 */
package com.meituan.retail.android.router;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

public class RouterMap15603315329111198301834 implements com.meituan.retail.android.router.intercepter.RouterMapProvider {
  /**
   * Hotfix hook for the two patch checks; this class never assigns it.
   */
  public static ChangeQuickRedirect changeQuickRedirect;

  public RouterMap15603315329111198301834() {
    if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, "9b296aa356ee11a5c3548e74e2201a39", 4611686018427387904L, new Class[0], void.class)) {
      PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, "9b296aa356ee11a5c3548e74e2201a39", new Class[0], void.class);
    }
  }

  @Override
  public void register() {
    // With a patch in place, the return skips all five registrations.
    if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, "ed203b5aeab2b49682d0d2ec32c9d8a5", 4611686018427387904L, new Class[0], void.class)) {
      PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, "ed203b5aeab2b49682d0d2ec32c9d8a5", new Class[0], void.class);
      return;
    }

    // Each contract pairs a path with a class name held as a string, so the target is not checked
    // at compile time. "/detail" and "/goods_detail_local" go to different action classes.
    RouterRegistry.register(new OrderStatusContract("", "", "/detail", "com.meituan.retail.c.android.goodsdetail.router.action.GoodsDetailJumpAction"));
    RouterRegistry.register(new OrderStatusContract("", "", "/goods_detail_local", "com.meituan.retail.c.android.goodsdetail.router.action.GoodsDetailLocalJumpAction"));
    RouterRegistry.register(new OrderStatusContract("", "", "/goodsdetail/promotion", "com.meituan.retail.c.android.goodsdetail.router.action.PromotionAction"));
    RouterRegistry.register(new OrderStatusContract("", "", "/goodsdetail/questions_list", "com.meituan.retail.c.android.goodsdetail.ui.questions.GoodsDetailQuestionsListActivity"));
    RouterRegistry.register(new OrderStatusContract("", "", "/inside/preview_pic", "com.meituan.retail.c.android.goodsdetail.router.action.PreviewPicAction"));

  }
}

/*
 * Registers the account-area routes for shipping addresses and the news center through register().
 * The constructor and register() each check for a Robust patch first.
 */
package com.meituan.retail.android.router;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

public class RouterMap15603315400382036072843 implements com.meituan.retail.android.router.intercepter.RouterMapProvider {
  /**
   * Hook consulted by both patch checks; nothing in this class assigns it.
   */
  public static ChangeQuickRedirect changeQuickRedirect;

  public RouterMap15603315400382036072843() {
    if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, "606e25909cb97758ecd41ba2350dd97f", 4611686018427387904L, new Class[0], void.class)) {
      PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, "606e25909cb97758ecd41ba2350dd97f", new Class[0], void.class);
    }
  }

  @Override
  public void register() {
    // A patched register() returns early, so this body adds none of the four routes below.
    if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, "27a6d2aa3e2aa1abfc47bf5fd22e3ca9", 4611686018427387904L, new Class[0], void.class)) {
      PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, "27a6d2aa3e2aa1abfc47bf5fd22e3ca9", new Class[0], void.class);
      return;
    }

    // The two address-editing paths differ: "/cls_edit_shipping_address" goes through an action
    // class, while "/edit_shipping_address" names EditShippingAddressActivity directly.
    RouterRegistry.register(new OrderStatusContract("", "", "/cls_edit_shipping_address", "com.meituan.retail.c.android.mine.router.EditShippingAddressClsAction"));
    RouterRegistry.register(new OrderStatusContract("", "", "/edit_shipping_address", "com.meituan.retail.c.android.mine.components.address.EditShippingAddressActivity"));
    RouterRegistry.register(new OrderStatusContract("", "", "/news_center", "com.meituan.retail.c.android.mine.components.news.MineNewsActivity"));
    RouterRegistry.register(new OrderStatusContract("", "", "/shipping_address", "com.meituan.retail.c.android.mine.components.address.MyShippingAddressActivity"));

  }
}

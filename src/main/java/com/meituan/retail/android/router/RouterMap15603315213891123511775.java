/*
 * Registers five cookbook routes when register() is called, mapping each path to the activity that
 * shows it. The constructor and register() each defer to a Robust patch when one is installed.
 */
package com.meituan.retail.android.router;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

public class RouterMap15603315213891123511775 implements com.meituan.retail.android.router.intercepter.RouterMapProvider {
  /**
   * Patch hook shared by both checks; it is null unless assigned from outside this class.
   */
  public static ChangeQuickRedirect changeQuickRedirect;

  public RouterMap15603315213891123511775() {
    if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, "19df4f3d6a77624053e1459a5c68eca5", 4611686018427387904L, new Class[0], void.class)) {
      PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, "19df4f3d6a77624053e1459a5c68eca5", new Class[0], void.class);
    }
  }

  @Override
  public void register() {
    // A patch that takes over register() returns before any route below is added.
    if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, "5d1b0aac4c5884d82c0fbca514f64234", 4611686018427387904L, new Class[0], void.class)) {
      PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, "5d1b0aac4c5884d82c0fbca514f64234", new Class[0], void.class);
      return;
    }

    // "/cookbook/all_list" and "/cookbook/what_to_eat" both lead to SelectCookRecipeActivity, so a
    // change to that activity affects both routes.
    RouterRegistry.register(new OrderStatusContract("", "", "/cookbook/all_list", "com.meituan.retail.c.android.cookbook.select.SelectCookRecipeActivity"));
    RouterRegistry.register(new OrderStatusContract("", "", "/cookbook/what_to_eat", "com.meituan.retail.c.android.cookbook.select.SelectCookRecipeActivity"));
    RouterRegistry.register(new OrderStatusContract("", "", "/cookbook_collect_list", "com.meituan.retail.c.android.cookbook.list.view.CookbookCollectionListActivity"));
    RouterRegistry.register(new OrderStatusContract("", "", "/cookbook_detail", "com.meituan.retail.c.android.cookbook.detail.CookbookDetailActivity"));
    RouterRegistry.register(new OrderStatusContract("", "", "/cookbook_list", "com.meituan.retail.c.android.cookbook.list.CookbookAllListActivity"));

  }
}

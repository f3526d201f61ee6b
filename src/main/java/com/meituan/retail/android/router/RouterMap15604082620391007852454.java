/*
 * Registers five page routes with RouterManager, each mapping a path to an activity class named by
 * its fully qualified string. Nothing is added until register() is called, and each unpatched call
 * adds all five entries again.
 */
package com.meituan.retail.android.router;

import com.meituan.retail.android.router.intercepter.RouterRegistrar;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

/**
 * 页面路由配置
 */
public class RouterMap15604082620391007852454 implements RouterRegistrar {
    public static ChangeQuickRedirect changeQuickRedirect;
    
    /**
     * 页面的注册方法
     */
    @Override
    public void register() {
        // When PatchProxy reports a replacement for this method, the call is dispatched there and
        // none of the routes below are added.
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, "677c029e63444fdb4baf0795fefcdc4e", 4611686018427387904L, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, "677c029e63444fdb4baf0795fefcdc4e", new Class[0], Void.TYPE);
            return;
        }
        RouterManager.addAction(new RouteInfo("", "", "/board_list", "com.meituan.retail.c.android.newhome.components.board.LeaderBoardActivity"));
        RouterManager.addAction(new RouteInfo("", "", "/foodMarket", "com.meituan.retail.c.android.newhome.components.foodmarket.FoodMarketActivity"));
        // /market_list names the same class as /foodMarket, so both paths open one page.
        RouterManager.addAction(new RouteInfo("", "", "/market_list", "com.meituan.retail.c.android.newhome.components.foodmarket.FoodMarketActivity"));
        RouterManager.addAction(new RouteInfo("", "", "/pick_address_activity", "com.meituan.retail.c.android.newhome.components.shippingaddress.PickAddressMapActivity"));
        RouterManager.addAction(new RouteInfo("", "", "/presale_list", "com.meituan.retail.c.android.newhome.components.presell.HomePresellActivity"));
    }
    
    /**
     * The constructor holds only the patch check, so creating the registrar adds no routes; only
     * register() does.
     */
    public RouterMap15604082620391007852454() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, "f60c73400aa9f6056fda629c1471b901", 4611686018427387904L, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, "f60c73400aa9f6056fda629c1471b901", new Class[0], Void.TYPE);
        }
    }
    
}

/*
 * Registers the action routes with RouterManager: two scheme entries for http and https, then
 * twenty path entries naming action or activity classes by fully qualified string. Because the
 * targets are strings, this file compiles without referencing those classes. The camera-permission
 * interceptor is the only target-side class imported, and it is constructed here. Nothing is added
 * until register() runs, and an unpatched call adds all twenty-two entries.
 */
package com.meituan.retail.android.router;

import com.meituan.retail.android.router.intercepter.RouterRegistrar;
import com.meituan.retail.c.android.router.CheckCameraPermissionInterceptor;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

/**
 * 页面路由配置
 */
public class RouterMap15604082798822131768028 implements RouterRegistrar {
    public static ChangeQuickRedirect changeQuickRedirect;
    
    /**
     * 页面的注册方法
     */
    @Override
    public void register() {
        // A supported patch takes over register() entirely, so in that case none of the routes
        // below are added.
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, "88216be695532740933fc5ddd18f1496", 4611686018427387904L, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, "88216be695532740933fc5ddd18f1496", new Class[0], Void.TYPE);
            return;
        }
        // The two scheme entries set the first argument and leave the path empty. Every path entry
        // below sets only the third and fourth arguments.
        RouterManager.addAction(new RouteInfo("http", "", "", "com.meituan.retail.c.android.router.action.HttpActionBase"));
        RouterManager.addAction(new RouteInfo("https", "", "", "com.meituan.retail.c.android.router.action.HttpsActionBase"));
        RouterManager.addAction(new RouteInfo("", "", "/PoiAddressMap", "com.meituan.retail.c.android.router.action.PoiAddressMapAction"));
        RouterManager.addAction(new RouteInfo("", "", "/barcodecashier/launch", "com.meituan.retail.c.android.router.action.BarCodeCashierAPIAction"));
        RouterManager.addAction(new RouteInfo("", "", "/customer_server", "com.meituan.retail.c.android.router.action.CustomerServerActionBase"));
        RouterManager.addAction(new RouteInfo("", "", "/edit/user", "com.meituan.retail.c.android.router.action.EditUserInfoAction"));
        RouterManager.addAction(new RouteInfo("", "", "/face_pay", "com.meituan.retail.c.android.router.action.FacePayAction"));
        RouterManager.addAction(new RouteInfo("", "", "/feedback", "com.meituan.retail.c.android.router.action.FeedBackActionBase"));
        // /goodsdetail/manufacturing and /goodsdetail/prompt share one action class, while
        // /goodsdetail/selling_time uses a different one.
        RouterManager.addAction(new RouteInfo("", "", "/goodsdetail/manufacturing", "com.meituan.retail.c.android.router.action.RedirectGoodsDetailGeneralAction"));
        RouterManager.addAction(new RouteInfo("", "", "/goodsdetail/prompt", "com.meituan.retail.c.android.router.action.RedirectGoodsDetailGeneralAction"));
        RouterManager.addAction(new RouteInfo("", "", "/goodsdetail/selling_time", "com.meituan.retail.c.android.router.action.RetailPopup2Action"));
        RouterManager.addAction(new RouteInfo("", "", "/home/category", "com.meituan.retail.c.android.router.action.MainCategoryAction"));
        // /homepage and /main/home both name MainHomeAction, while /main alone maps to a separate
        // MainTabAction.
        RouterManager.addAction(new RouteInfo("", "", "/homepage", "com.meituan.retail.c.android.router.action.MainHomeAction"));
        RouterManager.addAction(new RouteInfo("", "", "/main", "com.meituan.retail.c.android.router.action.MainTabAction"));
        RouterManager.addAction(new RouteInfo("", "", "/main/home", "com.meituan.retail.c.android.router.action.MainHomeAction"));
        RouterManager.addAction(new RouteInfo("", "", "/oftenbuy_list", "com.meituan.retail.c.android.router.action.OftenBuyGoodsListPageJumpAction"));
        // This is the only entry with a fifth argument. A new CheckCameraPermissionInterceptor is
        // created on each register() call and attached to the scan route. That route names a class
        // under the webview package rather than router.action.
        RouterManager.addAction(new RouteInfo("", "", "/scancode/launch", "com.meituan.retail.c.android.webview.RetailCaptureActivity", new CheckCameraPermissionInterceptor()));
        RouterManager.addAction(new RouteInfo("", "", "/setting", "com.meituan.retail.c.android.router.action.SettingAction"));
        RouterManager.addAction(new RouteInfo("", "", "/store_list", "com.meituan.retail.c.android.router.action.StoreListAction"));
        RouterManager.addAction(new RouteInfo("", "", "/updateCheck", "com.meituan.retail.c.android.router.action.UpdateCheckAction"));
        RouterManager.addAction(new RouteInfo("", "", "/wallet", "com.meituan.retail.c.android.router.action.WalletAction"));
        RouterManager.addAction(new RouteInfo("", "", "/web", "com.meituan.retail.c.android.router.action.RetailWebActionBase"));
    }
    
    /**
     * Constructing the registrar registers nothing.
     */
    public RouterMap15604082798822131768028() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, "6261e6d9e80564c012a0eedf65ff65e9", 4611686018427387904L, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, "6261e6d9e80564c012a0eedf65ff65e9", new Class[0], Void.TYPE);
        }
    }
    
}

/*
 * Registers web, feedback, customer-service and scan routes with Router. Two entries differ from
 * every other RouteEntry in these registrars: they set the first argument to "http" or "https" and
 * leave the path empty. All the rest keep the first argument empty and give a path. As elsewhere,
 * register() returns early without adding routes when PatchProxy dispatches the call.
 */
package com.meituan.retail.android.router;

import com.meituan.retail.android.router.intercepter.RouteRegistrar;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

public class RouterMap15451098908881848085663 implements RouteRegistrar {
    /**
     * Passed to both PatchProxy checks; not assigned in this class.
     */
    public static ChangeQuickRedirect changeQuickRedirect;

    public RouterMap15451098908881848085663() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, "203042274d110bdd3d220c132957e1c8", 4611686018427387904L, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, "203042274d110bdd3d220c132957e1c8", new Class[0], Void.TYPE);
        }
    }

    @Override // com.meituan.retail.android.router.intercepter.RouteRegistrar
    public void register() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, "ec2562f3f8551e5a56a6b71a88927b93", 4611686018427387904L, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, "ec2562f3f8551e5a56a6b71a88927b93", new Class[0], Void.TYPE);
            return;
        }
        // Each of the two scheme entries has its own handler class, HttpActionBase and
        // HttpsActionBase.
        Router.addRoute(new RouteEntry("http", "", "", "com.meituan.retail.c.android.router.action.HttpActionBase"));
        Router.addRoute(new RouteEntry("https", "", "", "com.meituan.retail.c.android.router.action.HttpsActionBase"));
        Router.addRoute(new RouteEntry("", "", "/customer_server", "com.meituan.retail.c.android.router.action.CustomerServerActionBase"));
        Router.addRoute(new RouteEntry("", "", "/feedback", "com.meituan.retail.c.android.router.action.FeedBackActionBase"));
        // RetailCaptureActivity is the only class in this register() named without the ActionBase
        // suffix.
        Router.addRoute(new RouteEntry("", "", "/scancode/launch", "com.meituan.retail.c.android.webview.RetailCaptureActivity"));
        Router.addRoute(new RouteEntry("", "", "/web", "com.meituan.retail.c.android.router.action.RetailWebActionBase"));
    }
}

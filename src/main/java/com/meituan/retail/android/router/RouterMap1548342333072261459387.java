/*
 * Registers six base routes: two entries keyed only by their first RouteEntry argument, "http" and
 * "https", with an empty path, and four path-based entries for customer service, feedback, code
 * scanning and web pages. register() first checks PatchProxy through the static
 * changeQuickRedirect and returns without adding anything if it dispatches. The constructor
 * performs the same kind of check.
 */
package com.meituan.retail.android.router;

import com.meituan.retail.android.router.intercepter.RouteRegistrar;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

public class RouterMap1548342333072261459387 implements RouteRegistrar {
    public static ChangeQuickRedirect changeQuickRedirect;

    public RouterMap1548342333072261459387() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, "f96e2260a24b772138fde5042bfbf063", 4611686018427387904L, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, "f96e2260a24b772138fde5042bfbf063", new Class[0], Void.TYPE);
        }
    }

    @Override
    public void register() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, "de927594b9f9be0a46f2f1a097609aaa", 4611686018427387904L, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, "de927594b9f9be0a46f2f1a097609aaa", new Class[0], Void.TYPE);
            return;
        }
        // These two are the only entries across these route maps with a non-empty first argument
        // and an empty path. Each of the two values maps to its own class, HttpActionBase and
        // HttpsActionBase.
        ActionRegistry.addRoute(new RouteEntry("http", "", "", "com.meituan.retail.c.android.router.action.HttpActionBase"));
        ActionRegistry.addRoute(new RouteEntry("https", "", "", "com.meituan.retail.c.android.router.action.HttpsActionBase"));
        ActionRegistry.addRoute(new RouteEntry("", "", "/customer_server", "com.meituan.retail.c.android.router.action.CustomerServerActionBase"));
        ActionRegistry.addRoute(new RouteEntry("", "", "/feedback", "com.meituan.retail.c.android.router.action.FeedBackActionBase"));
        // This target is an Activity in the webview package, while the other path entries here
        // point to router.action classes.
        ActionRegistry.addRoute(new RouteEntry("", "", "/scancode/launch", "com.meituan.retail.c.android.webview.RetailCaptureActivity"));
        ActionRegistry.addRoute(new RouteEntry("", "", "/web", "com.meituan.retail.c.android.router.action.RetailWebActionBase"));
    }
}

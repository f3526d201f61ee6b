/*
 * Registers six routes with RouterRegistry: two keyed only by the first RouteEntry argument, set
 * to http and https with an empty path, and four keyed by path. As in the other route maps,
 * PatchProxy is asked about changeQuickRedirect first, and a patched register() returns before
 * adding anything.
 */
package com.meituan.retail.android.router;

import com.meituan.retail.android.router.intercepter.RouteMapRegistrar;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

public class RouterMap15459177916542050986909 implements RouteMapRegistrar {
    public static ChangeQuickRedirect changeQuickRedirect;

    public RouterMap15459177916542050986909() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, "8285d7e081f3467b11c4997ec8e04cb8", 4611686018427387904L, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, "8285d7e081f3467b11c4997ec8e04cb8", new Class[0], Void.TYPE);
        }
    }

    @Override
    public void register() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, "e26fc7bf336e53453f4909773c525d02", 4611686018427387904L, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, "e26fc7bf336e53453f4909773c525d02", new Class[0], Void.TYPE);
            return;
        }
        // Unlike every other RouteEntry in these route maps, these two fill the first argument and
        // leave the path empty. Each of the pair names its own target class.
        RouterRegistry.add(new RouteEntry("http", "", "", "com.meituan.retail.c.android.router.action.HttpActionBase"));
        RouterRegistry.add(new RouteEntry("https", "", "", "com.meituan.retail.c.android.router.action.HttpsActionBase"));
        // Each of these path entries carries the usual empty first two arguments.
        RouterRegistry.add(new RouteEntry("", "", "/customer_server", "com.meituan.retail.c.android.router.action.CustomerServerActionBase"));
        RouterRegistry.add(new RouteEntry("", "", "/feedback", "com.meituan.retail.c.android.router.action.FeedBackActionBase"));
        // /scancode/launch names an activity class in the webview package, while the other five
        // targets registered here are classes whose names end in ActionBase.
        RouterRegistry.add(new RouteEntry("", "", "/scancode/launch", "com.meituan.retail.c.android.webview.RetailCaptureActivity"));
        RouterRegistry.add(new RouteEntry("", "", "/web", "com.meituan.retail.c.android.router.action.RetailWebActionBase"));
    }
}

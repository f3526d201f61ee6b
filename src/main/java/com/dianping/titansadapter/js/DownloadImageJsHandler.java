/*
 * Adapts the page's save-image bridge call to a shared JsHandlerDelegate. exec forwards the call's
 * args and this handler to the delegate, and isApiSupported reports whether a delegate instance
 * exists. jsHandlerType answers 1 only when the delegate accepts type code 10. Each method first
 * checks with PatchProxy, and when the check passes it returns the dispatched result and skips its
 * own body.
 */
package com.dianping.titansadapter.js;

import com.dianping.bridge.args.DownloadImageArgs;
import com.dianping.titans.js.DelegatedJsHandler;
import com.dianping.titans.js.JsHandlerDelegate;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

/**
 * 保存图片 Adapter
 */
public class DownloadImageJsHandler extends DelegatedJsHandler<DownloadImageArgs, Object> {
    /**
     * Static redirect handed to every PatchProxy check in this class and shared by all its
     * instances.
     */
    public static ChangeQuickRedirect changeQuickRedirect;

    public DownloadImageJsHandler() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, "31b2e9cabbfde1709218b4c66035b50e", 4611686018427387904L, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, "31b2e9cabbfde1709218b4c66035b50e", new Class[0], Void.TYPE);
        }
    }

    @Override // com.dianping.titans.js.DelegatedJsHandler
    public void exec() {
        // When PatchProxy.isSupport accepts this method's key, accessDispatch runs in its place
        // and the delegate is not called at all.
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, "2f2a50458291fcdecb5a07634d55f6f8", 4611686018427387904L, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, "2f2a50458291fcdecb5a07634d55f6f8", new Class[0], Void.TYPE);
        } else if (JsHandlerDelegate.getInstance() != null) {
            // If no delegate is registered, exec silently does nothing. The handler itself is
            // passed along with args(), so the delegate receives both the parsed arguments and the
            // handler instance.
            JsHandlerDelegate.getInstance().downloadImage(args(), this);
        }
    }

    @Override // com.dianping.titans.js.DelegatedJsHandler
    public boolean isApiSupported() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, "033b805e56a4c2686e729a0f33969f9a", 4611686018427387904L, new Class[0], Boolean.TYPE)) {
            return ((Boolean) PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, "033b805e56a4c2686e729a0f33969f9a", new Class[0], Boolean.TYPE)).booleanValue();
        }
        // Uses the same condition that guards exec, so the API counts as supported exactly when
        // exec would reach a delegate.
        return JsHandlerDelegate.getInstance() != null;
    }

    @Override // com.dianping.titans.js.DelegatedJsHandler
    public int jsHandlerType() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, "9031daf5911f0f2722eef43b50ffe576", 4611686018427387904L, new Class[0], Integer.TYPE)) {
            return ((Integer) PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, "9031daf5911f0f2722eef43b50ffe576", new Class[0], Integer.TYPE)).intValue();
        }
        // Example: with a delegate present and isTypeSupported(10) true the result is 1. A null
        // delegate or a false check falls back to super.jsHandlerType(). getInstance() is read
        // separately for each check.
        if (JsHandlerDelegate.getInstance() == null || !JsHandlerDelegate.getInstance().isTypeSupported(10)) {
            return super.jsHandlerType();
        }
        return 1;
    }
}

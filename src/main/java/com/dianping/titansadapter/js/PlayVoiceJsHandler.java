/*
 * Adapts the page's play-voice bridge call to a shared JsHandlerDelegate, with results typed as
 * BridgeResult. exec forwards the call's args and this handler to the delegate's playVoice, and
 * isApiSupported reports whether a delegate instance exists. jsHandlerType answers 1 only when the
 * delegate accepts type code 18. Each method first checks with PatchProxy, and when the check
 * passes it returns the dispatched result and skips its own body.
 */
package com.dianping.titansadapter.js;

import com.dianping.bridge.BridgeResult;
import com.dianping.bridge.args.PlayVoiceArgs;
import com.dianping.titans.js.DelegatedJsHandler;
import com.dianping.titans.js.JsHandlerDelegate;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

public class PlayVoiceJsHandler extends DelegatedJsHandler<PlayVoiceArgs, BridgeResult> {
    /**
     * Static redirect handed to every PatchProxy check in this class and shared by all its
     * instances.
     */
    public static ChangeQuickRedirect changeQuickRedirect;

    public PlayVoiceJsHandler() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, "99f4ce9e5ebfa3094cbfa6fe5aa88f60", 4611686018427387904L, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, "99f4ce9e5ebfa3094cbfa6fe5aa88f60", new Class[0], Void.TYPE);
        }
    }

    @Override // com.dianping.titans.js.DelegatedJsHandler
    public void exec() {
        // When PatchProxy.isSupport accepts this method's key, accessDispatch runs in its place
        // and playVoice is never reached.
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, "348e3fc2d7bace8b9b7f59d2fc251e38", 4611686018427387904L, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, "348e3fc2d7bace8b9b7f59d2fc251e38", new Class[0], Void.TYPE);
        } else if (JsHandlerDelegate.getInstance() != null) {
            // If no delegate is registered, exec does nothing. Passing this hands the delegate the
            // handler instance together with the parsed PlayVoiceArgs.
            JsHandlerDelegate.getInstance().playVoice(args(), this);
        }
    }

    @Override // com.dianping.titans.js.DelegatedJsHandler
    public boolean isApiSupported() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, "21197f8e706093d00cd06aec00e1a19c", 4611686018427387904L, new Class[0], Boolean.TYPE)) {
            return ((Boolean) PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, "21197f8e706093d00cd06aec00e1a19c", new Class[0], Boolean.TYPE)).booleanValue();
        }
        // Uses the same condition that guards exec, so support is reported exactly when exec would
        // reach a delegate.
        return JsHandlerDelegate.getInstance() != null;
    }

    @Override // com.dianping.titans.js.DelegatedJsHandler
    public int jsHandlerType() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, "41d845387391593928beb6519072673b", 4611686018427387904L, new Class[0], Integer.TYPE)) {
            return ((Integer) PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, "41d845387391593928beb6519072673b", new Class[0], Integer.TYPE)).intValue();
        }
        // Example: a present delegate with isTypeSupported(18) true gives 1. A null delegate or a
        // false check falls back to super.jsHandlerType(), the base class's type.
        if (JsHandlerDelegate.getInstance() == null || !JsHandlerDelegate.getInstance().isTypeSupported(18)) {
            return super.jsHandlerType();
        }
        return 1;
    }
}

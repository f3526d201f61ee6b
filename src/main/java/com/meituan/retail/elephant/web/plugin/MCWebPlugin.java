/*
 * Supplies the Titans web container with the container and page lifecycle callbacks for this
 * plugin. The constructor reads a LifeCycleProvider from the WebDelegator singleton once. Both
 * lifecycle getters prefer that provider's objects and fall back to new default instances
 * (H5ReceiverLifeCycle, WebPageMonitorLifeCycle) when it was null at construction. onTitansReady
 * and getDebugItem do nothing.
 */
package com.meituan.retail.elephant.web.plugin;

import android.app.Activity;
import android.view.View;

import com.meituan.retail.elephant.init.LifeCycleProvider;
import com.meituan.retail.elephant.web.WebDelegator;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.sankuai.titans.protocol.context.ITitansContext;
import com.sankuai.titans.protocol.lifecycle.IContainerLifeCycle;
import com.sankuai.titans.protocol.lifecycle.ITitansPlugin;
import com.sankuai.titans.protocol.lifecycle.IWebPageLifeCycle;
import com.sankuai.titans.protocol.lifecycle.annotation.TitansPlugin;

@TitansPlugin(name = "MCWebPlugin", version = "1.0.0", events = {})
public final class MCWebPlugin implements ITitansPlugin {
    // Patch hook checked at the start of each method here: when PatchProxy reports support for a
    // method, the call is dispatched through it and the normal body is skipped.
    public static ChangeQuickRedirect changeQuickRedirect;

    // Captured once in the constructor, so a provider set on WebDelegator afterwards is not seen
    // by this instance; a null here selects the default lifecycles.
    public LifeCycleProvider provider;

    public MCWebPlugin() {
        Object[] objArr = new Object[0];
        ChangeQuickRedirect changeQuickRedirect2 = changeQuickRedirect;
        if (PatchProxy.isSupport(objArr, this, changeQuickRedirect2, 14962553)) {
            PatchProxy.accessDispatch(objArr, this, changeQuickRedirect2, 14962553);
            return;
        }
        this.provider = WebDelegator.getInstance().getLifeCycleProvider();
    }

    @Override // com.sankuai.titans.protocol.lifecycle.ITitansPlugin
    public final void onTitansReady(ITitansContext context) {
    }

    @Override // com.sankuai.titans.protocol.lifecycle.ITitansPlugin
    public final View getDebugItem(Activity activity) {
        // No debug view is offered to the container.
        return null;
    }

    @Override // com.sankuai.titans.protocol.lifecycle.ITitansPlugin
    public final IContainerLifeCycle getContainerLifeCycle() {
        Object[] objArr = new Object[0];
        ChangeQuickRedirect changeQuickRedirect2 = changeQuickRedirect;
        if (PatchProxy.isSupport(objArr, this, changeQuickRedirect2, 9854189)) {
            return (IContainerLifeCycle) PatchProxy.accessDispatch(objArr, this, changeQuickRedirect2, 9854189);
        }
        LifeCycleProvider lifeCycleProvider = this.provider;
        if (lifeCycleProvider != null) {
            return lifeCycleProvider.getContainerLifeCycle();
        }
        // A new instance is built on every call in the fallback case, so callers never share one.
        return new H5ReceiverLifeCycle();
    }

    @Override // com.sankuai.titans.protocol.lifecycle.ITitansPlugin
    public final IWebPageLifeCycle getWebPageLifeCycle() {
        Object[] objArr = new Object[0];
        ChangeQuickRedirect changeQuickRedirect2 = changeQuickRedirect;
        if (PatchProxy.isSupport(objArr, this, changeQuickRedirect2, 13830758)) {
            return (IWebPageLifeCycle) PatchProxy.accessDispatch(objArr, this, changeQuickRedirect2, 13830758);
        }
        LifeCycleProvider lifeCycleProvider = this.provider;
        if (lifeCycleProvider != null) {
            return lifeCycleProvider.getWebPageLifeCycle();
        }
        return new WebPageMonitorLifeCycle();
    }
}

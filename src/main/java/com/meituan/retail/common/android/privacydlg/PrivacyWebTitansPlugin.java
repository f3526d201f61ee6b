/*
 * Wraps a supplied web-page lifecycle as a Titans plugin, declared under the name
 * PrivacyWebTitansPlugin with an empty event list. It offers no container lifecycle and no debug
 * view, and it does nothing when Titans is ready, so the given page lifecycle carries all of its
 * behaviour.
 */
package com.meituan.retail.common.android.privacydlg;

import android.app.Activity;
import android.view.View;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.sankuai.titans.protocol.context.ITitansContext;
import com.sankuai.titans.protocol.lifecycle.IContainerLifeCycle;
import com.sankuai.titans.protocol.lifecycle.ITitansPlugin;
import com.sankuai.titans.protocol.lifecycle.IWebPageLifeCycle;
import com.sankuai.titans.protocol.lifecycle.annotation.TitansPlugin;

@TitansPlugin(events = {}, name = "PrivacyWebTitansPlugin", version = "1.0")
public final class PrivacyWebTitansPlugin implements ITitansPlugin {
    public static ChangeQuickRedirect changeQuickRedirect;
    public IContainerLifeCycle containerLifeCycle;
    public IWebPageLifeCycle webPageLifeCycle;

    @Override
    public final IContainerLifeCycle getContainerLifeCycle() {
        return this.containerLifeCycle;
    }

    @Override
    public final View getDebugItem(Activity activity) {
        // No debug view is provided for any activity.
        return null;
    }

    @Override
    public final IWebPageLifeCycle getWebPageLifeCycle() {
        return this.webPageLifeCycle;
    }

    @Override
    public final void onTitansReady(ITitansContext titansContext) {
    }

    // A registered patch for this id replaces construction and leaves both fields null. The
    // argument array carries a null second slot beside the lifecycle.
    public PrivacyWebTitansPlugin(IWebPageLifeCycle webPageLifeCycle) {
        Object[] args = {webPageLifeCycle, null};
        ChangeQuickRedirect redirect = changeQuickRedirect;
        if (PatchProxy.isSupport(args, this, redirect, 15593371)) {
            PatchProxy.accessDispatch(args, this, redirect, 15593371);
            return;
        }
        this.webPageLifeCycle = webPageLifeCycle;
        // getContainerLifeCycle therefore returns null unless a caller later assigns the public
        // field.
        this.containerLifeCycle = null;
    }
}

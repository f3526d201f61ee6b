/*
 * Registers the web proxy feature. Its container hook sets the proxy address on creation and its
 * page hook routes requests through it; it has no debug item and does nothing when the framework
 * is ready.
 */
package com.sankuai.titans.proxy.webproxy;

import android.app.Activity;
import android.view.View;

import com.sankuai.titans.protocol.context.ITitansContext;
import com.sankuai.titans.protocol.lifecycle.IContainerLifeCycle;
import com.sankuai.titans.protocol.lifecycle.ITitansPlugin;
import com.sankuai.titans.protocol.lifecycle.IWebPageLifeCycle;
import com.sankuai.titans.protocol.lifecycle.annotation.TitansPlugin;

@TitansPlugin(name = "WebProxyPlugin"
        , version = "20.8.5"
        , events = {
})
public class WebProxyPlugin implements ITitansPlugin {

    @Override
    public IContainerLifeCycle getContainerLifeCycle() {
        // New hook instances are returned on each call, and they share state only through the
        // manager singleton.
        return new WebProxyContainerLifeCycle();
    }

    @Override
    public IWebPageLifeCycle getWebPageLifeCycle() {
        return new WebProxyPageLifeCycle();
    }

    @Override
    public View getDebugItem(Activity activity) {
        return null;
    }

    @Override
    public void onTitansReady(ITitansContext context) {

    }
}

/*
 * On container creation, copies the app's proxy address into the shared web proxy manager, which
 * treats a non-empty address as proxying on.
 */
package com.sankuai.titans.proxy.webproxy;

import android.text.TextUtils;

import com.sankuai.titans.protocol.context.ITitansContainerContext;
import com.sankuai.titans.protocol.lifecycle.ContainerLifeCycleAdapter;

public class WebProxyContainerLifeCycle extends ContainerLifeCycleAdapter {
    @Override
    public void onContainerCreated(ITitansContainerContext context) {
        super.onContainerCreated(context);

        String proxyUrl = context.getTitansContext().getAppInfo().proxyUrl();

        // Null is stored as an empty string, which enableProxy treats as off.
        WebProxyManager.getInstance().setProxyUrl(TextUtils.isEmpty(proxyUrl) ? "" : proxyUrl);
    }
}

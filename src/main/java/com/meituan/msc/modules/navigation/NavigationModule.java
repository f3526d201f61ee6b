/*
 * Finds the page now on top of the runtime's container and passes a page command to it, along with
 * an optional request id.
 */
package com.meituan.msc.modules.navigation;

import com.meituan.msc.modules.api.ApiException;
import com.meituan.msc.modules.container.ContainerPageManager;
import com.meituan.msc.modules.engine.MSCEngine;
import com.meituan.msc.modules.manager.ModuleBase;
import com.meituan.msc.modules.page.PageCommandSender;
import com.meituan.msc.modules.page.PageCommandTarget;

/**
 * The runtime's navigation module: hands page commands to the page now on top of the runtime's
 * container.
 */
public final class NavigationModule extends ModuleBase implements PageCommandSender {

    @Override
    public void sendPageCommand(int command, boolean hasRequestId, long reqId) throws ApiException {
        MSCEngine runtime = getRuntime();
        // Each lookup is null-safe: an unattached module, a runtime with no page manager and an
        // empty container all end in the same ApiException below.
        ContainerPageManager pageManager = runtime != null ? runtime.getPageManager() : null;
        PageCommandTarget page = pageManager != null ? pageManager.getCurrentPageView() : null;
        if (page == null) {
            throw new ApiException("no page to send command " + command + " to");
        }
        page.sendPageCommand(command, hasRequestId, reqId);
    }
}

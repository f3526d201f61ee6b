/*
 * Supplies the web container's lifecycle callbacks, creating a new WebContainerPlugin or
 * WebPageLifeCycle on every call so that no instance is shared.
 */
package com.meituan.retail.app.android.init;

import com.meituan.retail.android.web.WebContainerPlugin;
import com.meituan.retail.android.web.WebPageLifeCycle;
import com.meituan.retail.elephant.init.LifeCycleProvider;
import com.sankuai.titans.protocol.lifecycle.IContainerLifeCycle;
import com.sankuai.titans.protocol.lifecycle.IWebPageLifeCycle;

public final class WebLifeCycleProvider implements LifeCycleProvider {
    @Override
    public final IContainerLifeCycle getContainerLifeCycle() {
        return new WebContainerPlugin();
    }

    @Override
    public final IWebPageLifeCycle getWebPageLifeCycle() {
        return new WebPageLifeCycle();
    }
}

/*
 * Holds the container and web-page lifecycle objects that WebContainerConfig.getLifeCycleProvider
 * may return.
 */
package com.meituan.retail.elephant.init;

import com.sankuai.titans.protocol.lifecycle.IContainerLifeCycle;
import com.sankuai.titans.protocol.lifecycle.IWebPageLifeCycle;

public interface LifeCycleProvider {

    IContainerLifeCycle getContainerLifeCycle();

    IWebPageLifeCycle getWebPageLifeCycle();
}

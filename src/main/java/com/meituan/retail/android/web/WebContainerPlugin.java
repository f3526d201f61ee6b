/*
 * Hooks into the web container lifecycle: creation defers to H5ReceiverLifeCycle, and each pause
 * clears the pages tracked by the blank screen monitor.
 */
package com.meituan.retail.android.web;

import com.meituan.retail.elephant.web.plugin.H5ReceiverLifeCycle;
import com.meituan.retail.elephant.web.utils.monitor.BlankScreenMonitor;
import com.sankuai.titans.protocol.context.ITitansContainerContext;

/** Web容器相关插件 */
public final class WebContainerPlugin extends H5ReceiverLifeCycle {
    @Override
    public void onContainerCreated(ITitansContainerContext titansContainerContext) {
        super.onContainerCreated(titansContainerContext);
    }

    @Override
    public void onContainerPause(ITitansContainerContext containerContext) {
        // super.onContainerPause is not called, so pausing only makes the monitor forget every
        // tracked page.
        BlankScreenMonitor.getInstance().clearAllPages();
    }
}

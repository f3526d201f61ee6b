/*
 * Deferred teardown task whose job is chosen by type. Type 0 releases and destroys a NEO context's
 * lifecycle, then finishes its activity unless the container's page type is "component". Any other
 * type passes the target and the string argument to WebViewCatalystInstance.flushQueue. Both
 * fields are cast without checks, so each caller must pair them with the matching type code.
 */
package com.meituan.android.neohybrid.app.base.plugin.command;

import com.meituan.android.neohybrid.protocol.container.NeoContainer;
import com.meituan.android.neohybrid.protocol.context.NeoContext;
import com.meituan.msc.modules.service.WebViewCatalystInstance;

public final class DestroyRunnable implements Runnable {
    public final int type;
    public final Object target;
    public final Object argument;

    /**
     * Parameter order is target, argument, type. LoadingTimeoutRunnable builds it as (context,
     * container, 0).
     */
    public DestroyRunnable(Object target, Object argument, int type) {
        this.type = type;
        this.target = target;
        this.argument = argument;
    }

    @Override
    public final void run() {
        switch (this.type) {
            case 0:
                NeoContext neoContext = (NeoContext) this.target;
                NeoContainer neoContainer = (NeoContainer) this.argument;
                neoContext.getLifecycle().release();
                neoContext.getLifecycle().onDestroy();
                // 组件类型的页面不关闭所在的 Activity
                if (!neoContainer.getNeoConfig().getPageType().equals("component")) {
                    neoContext.getActivity().finish();
                    return;
                }
                return;
            default:
                WebViewCatalystInstance.flushQueue((WebViewCatalystInstance) this.target, (String) this.argument);
                return;
        }
    }
}

/*
 * Adapts three callback interfaces onto static handlers: a completion callback, a listener
 * condition and a string provider. The class holds no state, so its three shared instances behave
 * the same in every role.
 */
package com.dianping.nvnetwork;

import com.meituan.android.neohybrid.core.NeoCompatDelegate;
import com.meituan.android.neohybrid.core.listener.ContainerListener;
import com.meituan.retail.elephant.launchtask.homeready.io.AlitaCreator;
import com.sankuai.waimai.alita.platform.AlitaEngine;

public final class AlitaCallbacks implements NVGlobal.StringProvider, NeoCompatDelegate.ListenerCondition, AlitaEngine.PlatformCallback {
    public static final AlitaCallbacks defaultInstance = new AlitaCallbacks();
    public static final AlitaCallbacks hybridInstance = new AlitaCallbacks();
    public static final AlitaCallbacks alitaInstance = new AlitaCallbacks();

    @Override
    public final void onComplete(String biz, int code, String msg) {
        AlitaCreator.onStartBizComplete(biz, code, msg);
    }

    @Override
    public final boolean matches(ContainerListener listener) {
        // The listener is passed to onLoadingDone as a side effect. Because the method returns
        // false, the condition reports no match for any listener.
        NeoCompatDelegate.onLoadingDone(listener);
        return false;
    }

    @Override
    public final String provide() {
        return NVDefaultNetworkService.provideString();
    }
}

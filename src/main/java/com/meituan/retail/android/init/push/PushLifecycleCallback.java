package com.meituan.retail.android.init.push;

import com.dianping.base.push.medusa.ForegroundObserverHub;
import com.sankuai.meituan.Lifecycle.d_2;

/**
 * Forwards both lifecycle callbacks to the push foreground hub: a() to notifyForeground() and b()
 * to notifyBackground().
 */
public final class PushLifecycleCallback implements d_2 {

    @Override
    public final void a() {
        ForegroundObserverHub.getInstance().notifyForeground();
    }

    @Override
    public final void b() {
        ForegroundObserverHub.getInstance().notifyBackground();
    }
}

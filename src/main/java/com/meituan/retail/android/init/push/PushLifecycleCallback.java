package com.meituan.retail.android.init.push;

import com.dianping.base.push.medusa.ForegroundObserverHub;
import com.sankuai.meituan.Lifecycle.ForegroundListener;

/**
 * Forwards both lifecycle callbacks to the push foreground hub: onForeground() to
 * notifyForeground() and onBackground() to notifyBackground().
 */
public final class PushLifecycleCallback implements ForegroundListener {

    @Override
    public final void onForeground() {
        ForegroundObserverHub.getInstance().notifyForeground();
    }

    @Override
    public final void onBackground() {
        ForegroundObserverHub.getInstance().notifyBackground();
    }
}

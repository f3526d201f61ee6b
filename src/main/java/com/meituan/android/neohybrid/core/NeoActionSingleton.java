package com.meituan.android.neohybrid.core;

import com.meituan.android.neohybrid.core.listener.ContainerListener;
import com.meituan.android.payrouter.remake.router.manager.RouterManager;
import com.meituan.android.payrouter.utils.LoadingCache;

/**
 * Both instances behave the same: load builds a RouterTrace from a String key, and matches calls
 * onContentReady and always returns false.
 */
public final class NeoActionSingleton implements NeoCompatDelegate.ListenerCondition, LoadingCache.Loader {
    public static final NeoActionSingleton finishAction = new NeoActionSingleton();
    public static final NeoActionSingleton routeAction = new NeoActionSingleton();

    @Override // com.meituan.android.payrouter.utils.LoadingCache.Loader
    public final Object load(Object key) {
        return new RouterManager.RouterTrace((String) key);
    }

    @Override // com.meituan.android.neohybrid.core.NeoCompatDelegate.ListenerCondition
    public final boolean matches(ContainerListener containerListener) {
        containerListener.onContentReady();
        return false;
    }
}

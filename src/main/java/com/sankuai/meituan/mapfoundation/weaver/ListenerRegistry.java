package com.sankuai.meituan.mapfoundation.weaver;

import com.meituan.android.common.weaver.interfaces.c_2;

/**
 * Registry listener to receive FFP callback.
 */
public final class ListenerRegistry {
    /**
     * Interface for weaver callback.
     */
    public interface Listener {
    }

    /**
     * Every call wraps the listener in a new ProviderAdapter and registers it for the ffp
     * callback.
     */
    public final void registerListener(Listener listener) {
        c_2.b().f(new ProviderAdapter(listener), com.meituan.android.common.weaver.interfaces.ffp.a_2.class);
    }
}

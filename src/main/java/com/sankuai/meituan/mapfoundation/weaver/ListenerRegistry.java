package com.sankuai.meituan.mapfoundation.weaver;

import com.meituan.android.common.weaver.interfaces.Weaver;
import com.meituan.android.common.weaver.interfaces.ffp.FFPDataProvider;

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
        Weaver.getInstance().registerListener(new ProviderAdapter(listener), FFPDataProvider.class);
    }
}

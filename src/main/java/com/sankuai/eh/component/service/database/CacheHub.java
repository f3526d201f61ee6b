package com.sankuai.eh.component.service.database;

import com.sankuai.eh.component.service.tools.Logger2;

/**
 * The container's store of downloaded configs; what it does is written to the container log.
 */
public final class CacheHub {
    public static final CacheLog logger = new CacheLog();
    public static final CacheHub INSTANCE = new CacheHub();

    /** Starts the store: registers the container's Horn config, which fills it. */
    public void init() {
        HornRegistry.register();
    }

    public static final class CacheLog {
        public void write(String message) {
            Logger2.log("CacheHub", message);
        }
    }
}

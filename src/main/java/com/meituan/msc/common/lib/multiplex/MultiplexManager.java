package com.meituan.msc.common.lib.multiplex;

/**
 * The process-wide manager of engine multiplexing; the rollback config creates it once a config
 * arrives.
 */
public final class MultiplexManager {

    private static volatile MultiplexManager instance;

    private MultiplexManager() {
    }

    public static MultiplexManager getInstance() {
        if (instance == null) {
            synchronized (MultiplexManager.class) {
                if (instance == null) {
                    instance = new MultiplexManager();
                }
            }
        }
        return instance;
    }
}

package com.dianping.nvtunnelkit.core;

import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * Shared pieces of the tunnel kit; ThreadPools keeps the named thread pools its sockets read on.
 */
public final class MetricsHelper {
    private MetricsHelper() {
    }

    public static final class ThreadPools {
        private static final ConcurrentHashMap<String, ThreadPoolExecutor> POOLS = new ConcurrentHashMap<>();

        private ThreadPools() {
        }

        /** Creates the named pool once; a later call with the same name keeps the first pool. */
        public static ThreadPoolExecutor initPool(final String name, int coreSize, boolean allowCoreTimeout) {
            ThreadPoolExecutor pool = POOLS.get(name);
            if (pool != null) {
                return pool;
            }
            int size = Math.max(1, coreSize);
            ThreadPoolExecutor created = new ThreadPoolExecutor(size, size, 60L, TimeUnit.SECONDS,
                    new LinkedBlockingQueue<Runnable>(), r -> {
                        Thread t = new Thread(r, name);
                        t.setDaemon(true);
                        return t;
                    });
            created.allowCoreThreadTimeOut(allowCoreTimeout);
            pool = POOLS.putIfAbsent(name, created);
            if (pool == null) {
                return created;
            }
            created.shutdown();
            return pool;
        }

        public static ThreadPoolExecutor get(String name) {
            return POOLS.get(name);
        }
    }
}

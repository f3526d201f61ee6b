/*
 * Static entry point to three delegate caches: recycle files a PoolParams into the pool named by
 * its type, and acquire fetches from that pool by PoolKey. Normal entries carry no URL. PRELOAD
 * and NSR entries are stored per URL and wrap an available entry taken from NormalPool, so
 * recycling into those pools uses up the normal-pool slot. The nested types are plain holders
 * built by their create factories.
 */
package com.meituan.android.neohybrid.neo.pool;

import com.meituan.android.neohybrid.core.NeoCompatDelegate;
import com.meituan.android.neohybrid.core.config.NeoConfig;
import com.meituan.android.neohybrid.neo.pool.persist.NeoPersist;

/**
 * NeoCompatDelegate池管理类
 */
public final class NeoPoolManager {

    public static void recycle(PoolParams poolParams) {
        if (!poolParams.isValid()) {
            return;
        }

        if (poolParams.getConfig() == null) {
            return;
        }

        NeoPoolType type = poolParams.type;
        if (type == NeoPoolType.NORMAL) {
            NormalPool.store(poolParams);
        } else if (type == NeoPoolType.PRELOAD) {
            // pollEntry removes the first available normal-pool entry; if there is none, null is
            // passed on and stored inside the new entry.
            NeoPersist persist = NormalPool.pollEntry();
            PreloadPool.store(poolParams, persist);
        } else if (type == NeoPoolType.NSR) {
            NeoPersist persist = NormalPool.pollEntry();
            NsrPool.store(poolParams, persist);
        }

    }

    public static NeoCompatDelegate acquire(PoolKey poolKey) {

        NeoPoolType poolType = poolKey.type;
        String url = poolKey.url;

        // A null type throws NullPointerException in this switch.
        switch (poolType) {
            case NORMAL:
                return NormalPool.acquire();
            case NSR:
                return NsrPool.acquire(url);
            case PRELOAD:
                return PreloadPool.acquire(url);
            default:
                break;
        }
        return null;
    }


    public enum NeoPoolType {
        NORMAL, // 普通缓存池
        NSR,
        PRELOAD // 业务URL预加载
    }

    public static final class PoolKey {
        public String url;
        public NeoPoolType type;

        public static PoolKey create(NeoPoolType type, String url) {
            PoolKey poolKey = new PoolKey();
            poolKey.type = type;
            poolKey.url = url;
            return poolKey;
        }
    }

    public static final class PoolParams {
        public NeoConfig config;
        public NeoPoolType type;
        public long timestamp;

        public static PoolParams create(NeoPoolType type, NeoConfig config, long timestamp) {
            PoolParams poolParams = new PoolParams();
            poolParams.config = config;
            poolParams.type = type;
            poolParams.timestamp = timestamp;
            return poolParams;
        }

        public final long getTimestamp() {
            return timestamp;
        }

        public final NeoConfig getConfig() {
            return config;
        }

        /**
         * Valid means a config, a type and a non-negative timestamp; every store method checks
         * this again.
         */
        public final boolean isValid() {
            return getConfig() != null && type != null && getTimestamp() >= 0;
        }
    }

}

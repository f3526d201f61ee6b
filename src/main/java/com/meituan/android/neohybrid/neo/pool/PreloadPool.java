/*
 * Caches preloaded URL entries in a static map from URL to a list capped at one entry. store wraps
 * the config and a persist taken from NormalPool into a PreLoadUrlPersist. acquire removes the
 * head entry for the URL and returns its handler only when the entry reports itself available.
 */
package com.meituan.android.neohybrid.neo.pool;

import android.text.TextUtils;

import com.meituan.android.neohybrid.core.NeoCompatDelegate;
import com.meituan.android.neohybrid.core.config.NeoConfig;
import com.meituan.android.neohybrid.neo.pool.persist.NeoPersist;
import com.meituan.android.neohybrid.neo.pool.persist.PreLoadUrlPersist;
import com.meituan.android.paybase.utils.CollectionUtils;

import java.util.LinkedHashMap;
import java.util.LinkedList;

public final class PreloadPool {

    /**
     * {@code <key, list>}: key表示url，value表示Neo缓存对象
     */
    public static final LinkedHashMap<String, LinkedList<PreLoadUrlPersist>> pools = new LinkedHashMap<>();

    public static NeoCompatDelegate acquire(String url) {
        LinkedList<PreLoadUrlPersist> list = pools.get(url);
        if (CollectionUtils.isEmpty(list)) {
            return null;
        }
        // poll removes the entry before the availability check. An unavailable entry is therefore
        // discarded and the caller gets null, which leaves the URL free for a new store.
        PreLoadUrlPersist entry = list.poll();
        if (entry == null) {
            return null;
        }
        if (entry.isAvailable()) {
            return entry.getHandler();
        }
        return null;
    }

    public static void store(NeoPoolManager.PoolParams params, NeoPersist persist) {
        if (!params.isValid()) {
            return;
        }

        final NeoConfig config = params.getConfig();
        final String url = config.getUrl();
        if (TextUtils.isEmpty(url)) {
            return;
        }
        LinkedList<PreLoadUrlPersist> list = pools.get(url);
        if (list == null) {
            list = new LinkedList<>();
            pools.put(url, list);
        }

        // One entry per URL: a second store for the same URL is ignored while the first is still
        // cached.
        final int MAX = 1;
        final int size = list.size();
        if (size >= MAX) {
            return;
        }

        PreLoadUrlPersist persistEntity = PreLoadUrlPersist.create(config, persist, params.getTimestamp());
        list.add(persistEntity);
    }

}

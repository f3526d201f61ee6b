/*
 * Caches native-side-render entries per URL in a static map, with one entry allowed per URL list.
 * store wraps the config and an optional persist taken from NormalPool into a
 * NativeSideRenderPersist. acquire looks for an entry that holds a successful handler. On a hit,
 * it empties that URL's list and calls notifyCancel on the handler it returns.
 */
package com.meituan.android.neohybrid.neo.pool;

import android.text.TextUtils;

import com.meituan.android.neohybrid.core.NeoCompatDelegate;
import com.meituan.android.neohybrid.core.config.NeoConfig;
import com.meituan.android.neohybrid.neo.pool.persist.NativeSideRenderPersist;
import com.meituan.android.neohybrid.neo.pool.persist.NeoPersist;
import com.meituan.android.paybase.utils.CollectionUtils;

import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.ListIterator;

/**
 * 原生同层渲染页缓存，按URL存储
 */
public final class NsrPool {

    public static final LinkedHashMap<String, List<NativeSideRenderPersist>> pools = new LinkedHashMap<>();

    public static NeoCompatDelegate acquire(String url) {
        List<NativeSideRenderPersist> nativeSideRenderPersists = pools.get(url);
        NeoCompatDelegate handler = null;
        //从底部倒着寻找可用实例
        if (!CollectionUtils.isEmpty(nativeSideRenderPersists)) {
            // Starting the iterator at size places it after the last element, so
            // hasPrevious/previous visit entries from last added to first.
            ListIterator<NativeSideRenderPersist> listIterator = nativeSideRenderPersists.listIterator(nativeSideRenderPersists.size());
            while (listIterator.hasPrevious()) {
                NativeSideRenderPersist renderPersist = listIterator.previous();
                handler = renderPersist.getSuccessHandler();
                if (handler != null) {
                    break;
                }
            }
        }

        if (handler != null && nativeSideRenderPersists != null) {
            //这里做一下以往数据的删除
            nativeSideRenderPersists.clear();
            handler.notifyCancel(url);
            return handler;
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
        List<NativeSideRenderPersist> list = pools.get(url);
        if (list == null) {
            list = new LinkedList<>();
            pools.put(url, list);
        }

        final int MAX = 1;
        final int size = list.size();
        // Example: after one store for a URL, size is 1 and further stores are dropped until
        // acquire clears the list.
        if (size >= MAX) {
            return;
        }

        NativeSideRenderPersist persistEntity = NativeSideRenderPersist.create(config, persist, params.getTimestamp());
        list.add(persistEntity);
    }

}

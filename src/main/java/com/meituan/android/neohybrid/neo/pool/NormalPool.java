/*
 * Keeps URL-independent entries in a static list that store limits to one. store adds an entry
 * only while the list is empty, and acquire hands out the handler of the first available entry.
 * pollEntry hands out that entry itself, so NeoPoolManager can reuse it in another pool. destroy
 * drops the entry whose handler is a given delegate. Each of these takes the entry out of the
 * list, so an entry is handed out at most once.
 */
package com.meituan.android.neohybrid.neo.pool;

import com.meituan.android.neohybrid.core.NeoCompatDelegate;
import com.meituan.android.neohybrid.core.config.NeoConfig;
import com.meituan.android.neohybrid.neo.pool.persist.PreRenderViewPersist;
import com.meituan.android.neohybrid.neo.report.NeoSceneReporter;

import java.util.Iterator;
import java.util.LinkedList;

public final class NormalPool {

    public static final LinkedList<PreRenderViewPersist> pool = new LinkedList<>();

    public static void destroy(NeoCompatDelegate handler) {
        if (handler == null || pool.size() <= 0) {
            return;
        }

        Iterator<PreRenderViewPersist> iterator = pool.iterator();
        while (iterator.hasNext()) {
            PreRenderViewPersist next = iterator.next();
            if (next != null) {
                // Matched by reference, not equals; only the first match is removed and reported.
                if (next.getHandler() == handler) {
                    NeoSceneReporter.reportCommonMessage(handler, "NeoNormalPool_destroy_hit");
                    iterator.remove();
                    break;
                }
            }
        }

    }

    public static NeoCompatDelegate acquire() {
        NeoCompatDelegate result = null;

        Iterator<PreRenderViewPersist> iterator = pool.iterator();
        while (iterator.hasNext()) {
            PreRenderViewPersist entry = iterator.next();
            if (entry == null) {
                continue;
            }

            // Unavailable entries are skipped but left in the list, where they keep filling the
            // single slot.
            if (entry.isAvailable()) {
                result = entry.getHandler();
                iterator.remove();
                break;
            }
        }

        return result;
    }

    public static PreRenderViewPersist pollEntry() {
        PreRenderViewPersist entry = null;

        Iterator<PreRenderViewPersist> iterator = pool.iterator();
        while (iterator.hasNext()) {
            PreRenderViewPersist next = iterator.next();
            if (next == null) {
                continue;
            }

            if (next.isAvailable()) {
                entry = next;
                iterator.remove();
                break;
            }
        }

        return entry;
    }

    public static void store(NeoPoolManager.PoolParams poolParams) {
        if (!poolParams.isValid()) {
            return;
        }
        // With a limit of one, a second store call is ignored until acquire, pollEntry or destroy
        // empties the list.
        final int MAX = 1;
        if (size() >= MAX) {
            return;
        }
        NeoConfig config = poolParams.getConfig();
        PreRenderViewPersist persist = PreRenderViewPersist.create(config, poolParams.getTimestamp());
        pool.add(persist);
    }

    public static int size() {
        return pool.size();
    }

}

/*
 * A task with the fixed id "HornInit" whose latch starts at the number of pending keys. Each
 * onKeyLoaded call for a key in that set counts it down once, so run() waits until that many calls
 * have arrived or the timeout passes.
 */
package com.meituan.android.common.aidata.async.tasks;

import java.util.Set;
import java.util.concurrent.CountDownLatch;

public final class HornInitTask<K, V> extends DependencyTask<K, V>{

    public final Set<K> pendingKeys;

    public HornInitTask(Set<K> pendingKeys) {
        super((K) "HornInit", false);
        this.latch = new CountDownLatch(pendingKeys.size());
        this.pendingKeys = pendingKeys;
    }

    public final void onKeyLoaded(K key) {
        if (pendingKeys != null && pendingKeys.contains(key) && latch != null) {
            latch.countDown();
        }
    }

    public final boolean containsPendingKey(K key) {
        return pendingKeys != null && pendingKeys.contains(key);
    }
}

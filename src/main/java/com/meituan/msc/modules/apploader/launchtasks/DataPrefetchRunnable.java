/*
 * Resets a PrefetchDataStore and then clears all its data; FetchConfigPackageTask runs it on an
 * MSCExecutors thread.
 */
package com.meituan.msc.modules.apploader.launchtasks;

import com.meituan.msc.modules.engine.dataprefetch.PrefetchDataStore;

public final class DataPrefetchRunnable implements Runnable {
    public final PrefetchDataStore prefetcher;

    @Override
    public final void run() {
        prefetcher.reset();
        prefetcher.clearAll();
    }

    public DataPrefetchRunnable(final PrefetchDataStore prefetcher) {
        super();
        this.prefetcher = prefetcher;
    }
}

package com.meituan.metrics.traffic.report;

import com.meituan.metrics.AbsNetReportProvider;
import com.squareup.picasso.i;

/**
 * Moves the report onto the cache's single executor thread instead of the thread that runs this
 * task.
 */
class ColorReportTask implements Runnable {
    final NetReportCache cache;
    final AbsNetReportProvider.NetRecord record;
    final i image;

    ColorReportTask(NetReportCache cache, AbsNetReportProvider.NetRecord record, i image) {
        this.cache = cache;
        this.record = record;
        this.image = image;
    }

    @Override
    public void run() {
        cache.executor.submit(new ColorReportWorker(this));
    }
}

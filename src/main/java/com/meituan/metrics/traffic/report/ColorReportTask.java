/*
 * Bundles a report cache, a network record and image load stats. Running the task does no
 * reporting itself; it wraps itself in a new ColorReportWorker and submits that worker to the
 * cache's executor.
 */
package com.meituan.metrics.traffic.report;

import com.meituan.metrics.AbsNetReportProvider;
import com.squareup.picasso.ImageLoadStats;

class ColorReportTask implements Runnable {
    final NetReportCache cache;
    final AbsNetReportProvider.NetReportItem record;
    final ImageLoadStats image;

    ColorReportTask(NetReportCache cache, AbsNetReportProvider.NetReportItem record, ImageLoadStats image) {
        this.cache = cache;
        this.record = record;
        this.image = image;
    }

    @Override
    public void run() {
        cache.executor.submit(new ColorReportWorker(this));
    }
}

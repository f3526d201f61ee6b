package com.meituan.metrics.traffic.report;

import com.meituan.metrics.AbsNetReportProvider;
import com.squareup.picasso.ImageLoadStats;

/**
 * Runs when the image request bound to a network record finishes: the record is reported with the
 * image's stats as its image_extra.
 */
final class ImageReportTask implements Runnable {
    final NetReportCache cache;
    final AbsNetReportProvider.NetReportItem request;
    final ImageLoadStats stats;
    final int attempt;

    ImageReportTask(NetReportCache cache, AbsNetReportProvider.NetReportItem request, ImageLoadStats stats, int attempt) {
        this.cache = cache;
        this.request = request;
        this.stats = stats;
        this.attempt = attempt;
    }

    @Override
    public void run() {
        NetReportCache.reportImageExtra(request, stats);
    }
}

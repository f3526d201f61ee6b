package com.meituan.metrics.traffic.report;

/**
 * Runs on the cache's executor for a ColorReportTask: the task's record is reported with its
 * image's stats as its image_extra.
 */
final class ColorReportWorker implements Runnable {
    final ColorReportTask task;

    ColorReportWorker(ColorReportTask task) {
        this.task = task;
    }

    @Override
    public void run() {
        NetReportCache.reportImageExtra(task.record, task.image);
    }
}

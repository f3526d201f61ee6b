/*
 * A snapshot rectangle that replays a node's exposure report templates (mode 3). It has no type 4
 * and no URL, so the inherited handleEvent only sends reports.
 */
package com.sankuai.litho.snapshot;

import android.support.annotation.Keep;

import com.meituan.android.dynamiclayout.controller.DynamicController;
import com.meituan.android.dynamiclayout.viewnode.ViewNode;

@Keep
public class ExposureCacheEvent extends CacheEvent {
    public ExposureCacheEvent(int x, int y, int width, int height) {
        super(x, y, width, height);
    }

    @Override
    public void collectEvent(ViewNode viewNode, DynamicController dynamicController) {
        if (viewNode.viewModel != null) {
            // As with clicks, the list order set here is the order in which the reports are sent.
            checkAndCollectReportEvent(3, 2, viewNode.viewModel.getExposureReport2());
            checkAndCollectReportEvent(3, 3, viewNode.viewModel.getExposureReport3());
            checkAndCollectReportEvent(3, 1, viewNode.viewModel.getExposureReport1());
            checkAndCollectReportEvent(3, 5, viewNode.viewModel.getExposureReport5());
            checkAndCollectReportEvent(3, 6, viewNode.viewModel.getExposureReport6());
            checkAndCollectReportEvent(3, 7, viewNode.viewModel.getExposureReport7());
        }
    }
}

/*
 * Completes an MSC page exit once the frame-rate record for that page finishes. It unregisters the
 * manager's current callback, drops one loaded-nickname entry for the page and removes the page id
 * from the shared queue. If pages remain, it notifies the new head so that its sampling starts.
 */
package com.meituan.metrics.lifecycle;

import com.meituan.android.common.metricx.utils.Logger2;
import com.meituan.metrics.sampler.MetricSampleManager;

public final class PageFpsRecordCallback implements MetricSampleManager.FpsRecordListener {

    public final MSCPageRouteManager manager;
    public final int pageId;

    public PageFpsRecordCallback(MSCPageRouteManager manager, int pageId) {
        this.manager = manager;
        this.pageId = pageId;
    }

    @Override
    public final void onRecordFinish(int samplingType) {
        Logger2.infoFormat("RCF_F", "MSCPageRouteManager", "----------onPageFpsRecordFinish_forExit: pageId=", pageId,
                " pageQueue=", MSCPageRouteManager.pageQueue, " samplingType=", samplingType);
        MetricSampleManager.getInstance().unRegisterPageFpsRecordCallback(manager.fpsRecordCallback);
        String pageNickname = MSCPageRouteManager.getPageNickname(pageId);
        MSCPageRouteManager.loadedPageNicknames.remove(pageNickname);
        // 是否会出现size = 2 并且有一个没结束的情况
        if (MSCPageRouteManager.pageQueue.size() == 1) {
            MSCPageRouteManager.pageQueue.remove(Integer.valueOf(pageId));
        } else if (MSCPageRouteManager.pageQueue.size() > 1) {
            // Example: after page 5 finishes, [5, 7] becomes [7] and page 7 is notified; a
            // one-element queue just empties.
            MSCPageRouteManager.pageQueue.remove(Integer.valueOf(pageId));
            int nextPageId = MSCPageRouteManager.pageQueue.get(0);
            manager.notifyPageEnter(nextPageId);
        }
    }
}

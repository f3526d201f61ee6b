/*
 * Sends the render-loss notifications for a page. On loss it creates every
 * RenderProcessGoneCallback registered for the engine's app id through ServiceLoaderHelper and
 * calls each one. Its two emit hooks send one-shot events on the renderer's event bus, carrying
 * reload data.
 */
package com.meituan.msc.modules.page.view.reload;

import com.dianping.agentsdk.pagecontainer.CashierUtils;
import com.meituan.msc.common.lib.RenderProcessGoneCallback;
import com.meituan.msc.common.report.ReportBuilder;
import com.meituan.msc.modules.page.view.MSCPageView;
import com.meituan.msc.modules.reporter.MSCLogger;
import com.meituan.msc.modules.reporter.ReportUtils;
import com.sankuai.meituan.serviceloader.ServiceLoaderHelper;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class RenderProcessGoneReloadProcessor extends ReloadProcessor {
    public RenderProcessGoneReloadProcessor(MSCPageView page) {
        super(page);
    }

    @Override
    public final void notifyRenderProcessGone(Map<String, Object> map) {
        // A null or empty list is only logged; nothing else happens.
        List<RenderProcessGoneCallback> callbackList = ServiceLoaderHelper.createAll(RenderProcessGoneCallback.class, runtime.getAppId());
        if (callbackList == null || callbackList.isEmpty()) {
            MSCLogger.logInfo("ReloadProcessor", "notifyRenderProcessGone callbacks empty");
            return;
        }

        for (RenderProcessGoneCallback RenderProcessGoneCallback : callbackList) {
            // Null entries are skipped, and the remaining callbacks still run.
            if (RenderProcessGoneCallback == null) {
                MSCLogger.logInfo("ReloadProcessor", "notifyRenderProcessGone callback is null");
                continue;
            }
            // Starts empty and is replaced by the event bus report params when they are available;
            // map is then handed to CashierUtils.mergeMaps along with them.
            Map<String, Object> params = new HashMap<>();
            ReportUtils reportUtils = null;
            if (renderer != null) {
                renderer.getEventBus();
                reportUtils = renderer.getEventBus().getReportUtils();
            }
            if (reportUtils != null) {
                params = reportUtils.getReportParams();
                CashierUtils.mergeMaps(params, map);
            }
            MSCLogger.logInfo("ReloadProcessor", "notifyRenderProcessGone", params);
            // handle() takes no arguments, so params only reach the log.
            RenderProcessGoneCallback.handle();
        }
    }

    @Override
    public final void emitRenderProcessGoneHandled() {
        if (renderer != null) {
            ReportBuilder reportBuilder = renderer.getEventBus().once("msc.render.process.gone.handled");
            // This uses the field, which is the caller's map with reloadType added, not a copy.
            reportBuilder.withData(reloadData);
            reportBuilder.send();
        }
    }

    @Override
    public final void emitReloadPage(HashMap<String, Object> reloadData) {
        if (renderer != null) {
            ReportBuilder reportBuilder = renderer.getEventBus().once("msc.render.process.gone.reload.page");
            // This gets the snapshot made by reloadIfStateSet, not the live field.
            reportBuilder.withData(reloadData);
            reportBuilder.send();
        }
    }
}

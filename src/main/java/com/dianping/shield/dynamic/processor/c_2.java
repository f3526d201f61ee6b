package com.dianping.shield.dynamic.processor;

import com.meituan.android.paybase.common.analyse.cat.CatReporter;
import com.meituan.android.paybase.utils.StatisticsUtils;
import com.meituan.android.payrouter.utils.report.LXData;
import com.meituan.android.payrouter.utils.report.PayRouterReporter;
import com.meituan.android.payrouter.utils.report.RaptorData;
import com.meituan.android.payrouter.utils.report.RouterReportData;

/**
 * Base of the pay router's reporter: hands out the one PayRouterReporter and sends a report's
 * analytics part and its monitoring part on. (RouterUtils holds the same two steps beside code of
 * the IM database, which is not in this build.)
 */
public abstract class c_2 {

    private static volatile PayRouterReporter reporter;

    /**
     * The reporter, made on first use.
     */
    public static PayRouterReporter k() {
        if (reporter == null) {
            synchronized (c_2.class) {
                if (reporter == null) {
                    reporter = new PayRouterReporter();
                }
            }
        }
        return reporter;
    }

    /**
     * Sends the analytics (LX) part and the monitoring (Raptor) part of the report, each if present.
     */
    public final void j(RouterReportData data) {
        if (data == null) {
            return;
        }
        LXData lxData = data.getLxData();
        if (lxData != null) {
            StatisticsUtils.logEvent(lxData.getPageInfoKey(), lxData.getBid(), lxData.getValLab(), lxData.getCid(),
                    lxData.getBusinessKey(), lxData.isMis());
        }
        RaptorData raptorData = data.getRaptorData();
        if (raptorData != null) {
            CatReporter.report(raptorData.getCommand(), raptorData.getCustom(), null);
        }
    }
}

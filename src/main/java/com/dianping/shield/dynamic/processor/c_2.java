package com.dianping.shield.dynamic.processor;

import com.meituan.android.paybase.common.analyse.cat.CatReporter;
import com.meituan.android.paybase.utils.StatisticsUtils;
import com.meituan.android.payrouter.utils.report.LXData;
import com.meituan.android.payrouter.utils.report.PayRouterReporter;
import com.meituan.android.payrouter.utils.report.RaptorData;
import com.meituan.android.payrouter.utils.report.RouterReportData;
import com.sankuai.xm.base.db.DBUpgradeHandler;
import com.sankuai.xm.base.db.Database;

/**
 * Base of the pay router's reporter: hands out the one PayRouterReporter and sends a report's
 * analytics part and its monitoring part on. It is also the IM kit database's upgrade handler,
 * which hands on to the vcard table's callback in RouterUtils (the shrinker merged the same pieces
 * there).
 */
public class c_2 implements DBUpgradeHandler {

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

    @Override
    public void onCreate(Database db) {
        RouterUtils.INSTANCE.onCreate(db);
    }

    @Override
    public void onUpgrade(Database db, int oldVersion, int newVersion) {
        RouterUtils.INSTANCE.onUpgrade(db, oldVersion, newVersion);
    }

    @Override
    public void onDowngrade(Database db, int oldVersion, int newVersion) {
        RouterUtils.INSTANCE.onDowngrade(db, oldVersion, newVersion);
    }
}

/*
 * Main launch task, named "retail_v_statistics", that starts the statistics library. init sets the
 * default channel name from a page info key and the user id, then initializes Statistics with a
 * new StatisticsEnvironment. It finally hands Statistics' channel to TraceWriter. That channel is
 * read only after the two earlier calls have run.
 */
package com.meituan.retail.c.android.launchtask.main.io.statistics;

import android.app.Application;

import androidx.annotation.NonNull;

import com.meituan.android.common.statistics.Statistics;
import com.meituan.android.common.statistics.utils.AppUtil;
import com.meituan.retail.android.aurora.MainAuroraTask;
import com.meituan.retail.android.report.trace.TraceWriter;
import com.meituan.retail.elephant.initimpl.app.AppInitManager;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

public final class StatisticsLaunchTask extends MainAuroraTask {
    public static ChangeQuickRedirect changeQuickRedirect;

    @Override
    public final String getName() {
        Object[] objArr = new Object[0];
        ChangeQuickRedirect changeQuickRedirect = StatisticsLaunchTask.changeQuickRedirect;
        if (PatchProxy.isSupport(objArr, this, changeQuickRedirect, 973195)) {
            return (String) PatchProxy.accessDispatch(objArr, this, changeQuickRedirect, 973195);
        }
        return "retail_v_statistics";
    }

    @Override
    public final boolean isAnchors() {
        // Returns true unconditionally, with no PatchProxy guard, unlike the other methods here.
        return true;
    }

    @Override
    public final void init(@NonNull Application application) {
        Object[] objArr = {application};
        ChangeQuickRedirect changeQuickRedirect2 = changeQuickRedirect;
        if (PatchProxy.isSupport(objArr, this, changeQuickRedirect2, 7145255)) {
            PatchProxy.accessDispatch(objArr, this, changeQuickRedirect2, 7145255);
            return;
        }
        // The default channel name is set before initStatistics runs, and its key is built from
        // the application context.
        Statistics.setDefaultChannelName(AppUtil.generatePageInfoKey(AppInitManager.getAppContext()), AppInitManager.getInstance().getUserId());
        Statistics.initStatistics(application, new StatisticsEnvironment());
        // TraceWriter's channel is read back from Statistics after initialization rather than
        // computed here.
        TraceWriter.getInstance().setChannel(Statistics.getChannel());
    }
}

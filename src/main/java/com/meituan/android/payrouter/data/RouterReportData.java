/*
 * Serializable record of timing and load-count state for one route, filled in by
 * RouterReportModule. Each start timestamp is set when its phase begins and read later to compute
 * a duration. The load count is reset at load start and raised at each load end.
 */
package com.meituan.android.payrouter.data;

import androidx.annotation.Keep;

import com.meituan.android.common.weaver.impl.NetworkUtils;

import java.io.Serializable;

@Keep
public class RouterReportData implements Serializable {

    /**
     * A fixed version id, so Java serialization does not derive one from the class shape.
     */
    private static final long serialVersionUID = -5416920742383654601L;
    private int loadCount = 0;
    /**
     * Each timestamp stays 0 until it is set, and RouterReportModule.getDuration reports -1 for 0.
     */
    private long decisionStartTimeStamp;
    private long downgradeStartTimeStamp;
    private long loadStartTimeStamp;
    private long routerStartTimeStamp;

    public long getDecisionStartTimeStamp() {
        NetworkUtils.trace("RouterReportData", "getDecisionStartTimeStamp");
        return decisionStartTimeStamp;
    }

    public void setDecisionStartTimeStamp(long decisionStartTimeStamp) {
        NetworkUtils.trace("RouterReportData", "setDecisionStartTimeStamp");
        this.decisionStartTimeStamp = decisionStartTimeStamp;
    }

    public long getDowngradeStartTimeStamp() {
        NetworkUtils.trace("RouterReportData", "getDowngradeStartTimeStamp");
        return downgradeStartTimeStamp;
    }

    public void setDowngradeStartTimeStamp(long downgradeStartTimeStamp) {
        NetworkUtils.trace("RouterReportData", "setDowngradeStartTimeStamp");
        this.downgradeStartTimeStamp = downgradeStartTimeStamp;
    }

    public int getLoadCount() {
        NetworkUtils.trace("RouterReportData", "getLoadCount");
        return loadCount;
    }

    /**
     * Pre-increments and returns the new count, so the first call after resetLoadCount returns 1.
     */
    public int incrementLoadCount() {
        NetworkUtils.trace("RouterReportData", "incrementLoadCount");
        return ++loadCount;
    }

    /**
     * Called from reportLoadStart, so each load phase counts its ends from zero.
     */
    public void resetLoadCount() {
        NetworkUtils.trace("RouterReportData", "resetLoadCount");
        loadCount = 0;
    }

    public long getLoadStartTimeStamp() {
        NetworkUtils.trace("RouterReportData", "getLoadStartTimeStamp");
        return loadStartTimeStamp;
    }

    public void setLoadStartTimeStamp(long loadStartTimeStamp) {
        NetworkUtils.trace("RouterReportData", "setLoadStartTimeStamp");
        this.loadStartTimeStamp = loadStartTimeStamp;
    }

    public long getRouterStartTimeStamp() {
        NetworkUtils.trace("RouterReportData", "getRouterStartTimeStamp");
        return routerStartTimeStamp;
    }

    public void setRouterStartTimeStamp(long routerStartTimeStamp) {
        NetworkUtils.trace("RouterReportData", "setRouterStartTimeStamp");
        this.routerStartTimeStamp = routerStartTimeStamp;
    }

}

/*
 * One collected report template with the mode and type that ReportUtil receives along with it.
 */
package com.sankuai.litho.snapshot;

import android.support.annotation.Keep;

@Keep
public class ReportEvent {
    public String reportString;
    public int reportMode;
    public int reportType;

    public ReportEvent(int reportMode, int reportType, String reportString) {
        this.reportString = reportString;
        this.reportMode = reportMode;
        this.reportType = reportType;
    }
}

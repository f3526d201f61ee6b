/*
 * Input for a metrics report, held as a generic Gson JsonElement with no fixed shape.
 */
package com.meituan.msi.api.report;

import com.google.gson.JsonElement;
import com.meituan.msi.annotations.MsiSupport;

@MsiSupport
public class ReportMSIMetricsParam {

    public JsonElement metrics;
}

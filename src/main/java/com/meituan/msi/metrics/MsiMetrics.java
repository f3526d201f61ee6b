/*
 * Static entry point for metrics: report passes a MetricsEvent to a shared ApiCallReporter, and
 * traceReporter holds the shared ApiStageMetrics instance. MetricsEvent is a fluent builder whose
 * setters return the event, and ReportSource gives each container kind the string written to
 * reports.
 */
package com.meituan.msi.metrics;

import java.util.HashMap;
import java.util.Map;

public final class MsiMetrics {
    /**
     * One reporter instance serves every report call, so its Random is shared as well.
     */
    public static ApiCallReporter reporter = new ApiCallReporter();

    /** The native call traces that the front end's API reports are joined with. */
    public static ApiStageMetrics traceReporter = new ApiStageMetrics();

    public static void report(MetricsEvent event) {
        reporter.sampleAndReport(event);
    }

    public static final class MetricsEvent {
        public ReportSource source;
        /**
         * Stays null until its setter is called, and reportEvent omits the tag while it is null.
         */
        public Boolean titansNewArchitecture;
        /**
         * callAPISource and apiName start empty: an event whose name is never set is dropped by
         * sampleAndReport, and an empty callAPISource is reported as "self".
         */
        public String callAPISource = "";
        public String apiName = "";
        public HashMap extras;

        /**
         * Creates the extras map on first use; a repeated key replaces the earlier value.
         */
        public MetricsEvent putExtra(String key, String value) {
            if (extras == null) {
                extras = new HashMap<String, Object>();
            }
            extras.put(key, value);
            return this;
        }

        public MetricsEvent setApiName(String apiName) {
            this.apiName = apiName;
            return this;
        }

        public MetricsEvent setCallAPISource(String callAPISource) {
            this.callAPISource = callAPISource;
            return this;
        }

        public final String getApiName() {
            return apiName;
        }

        public final String getCallAPISource() {
            return callAPISource;
        }

        public final Map<String, String> getExtras() {
            return extras;
        }

        public final ReportSource getSource() {
            return source;
        }

        public final Boolean getTitansNewArchitecture() {
            return titansNewArchitecture;
        }

        public MetricsEvent setSource(ReportSource source) {
            this.source = source;
            return this;
        }

        public MetricsEvent setTitansNewArchitecture(boolean titansNewArchitecture) {
            this.titansNewArchitecture = titansNewArchitecture;
            return this;
        }
    }

    public enum ReportSource {
        MMP("mmp"),
        MRN("mrn"),
        TITANS("titans"),
        MSI("msi"),
        MACH("Mach"),
        PICASSO("Picasso"),
        PGW("GrowthWeb"),
        RECCE("Recce"),
        GROWTHWEBVIEW("GrowthWebview"),
        DXWEBVIEW("DXWebView"),
        INFINITECANVAS("InfiniteCanvas"),
        FLOATTOOL("floattool")
        ;

        private String reportSource;

        ReportSource(String reportSource) {
            this.reportSource = reportSource;
        }

        public final String getReportSource() {
            return reportSource;
        }
    }
}

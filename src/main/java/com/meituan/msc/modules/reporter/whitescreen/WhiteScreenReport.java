/*
 * Captures page and service state plus the error signals recorded for a page, built through
 * WhiteScreenReportBuilder. toMap turns them into tags whose whiteScreenReasonErrorCode names the
 * single highest-priority cause. The builder's with* methods derive flags such as hasJsError and
 * hasRecentRetry from reason objects or raw values, and build() copies every builder field into
 * the report.
 */
package com.meituan.msc.modules.reporter.whitescreen;

import com.meituan.msc.modules.reporter.MSCLogger;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class WhiteScreenReport {
    public volatile int pageLoadRateErrorCode;
    public volatile String pageState;
    public volatile String serviceState;
    public volatile boolean hasPageLoadRateError;
    public String jsErrorMessage;
    public boolean hasJsError;
    public boolean hasWebViewLogError;
    public String webViewLog;
    public boolean hasRecentRetry;
    public boolean snapshotMode;
    public Map<String, Object> loadingInfo;

    public WhiteScreenReport(final WhiteScreenReportBuilder whiteScreenReportBuilder) {
        // These defaults are overwritten from the builder just below, so a builder with no states
        // set leaves both states null.
        this.pageState = "page_default";
        this.serviceState = "service_default";
        this.hasPageLoadRateError = false;
        this.pageLoadRateErrorCode = 0;
        this.hasPageLoadRateError = whiteScreenReportBuilder.hasPageLoadRateError;
        this.pageLoadRateErrorCode = whiteScreenReportBuilder.pageLoadRateErrorCode;
        this.webViewLog = whiteScreenReportBuilder.webViewLog;
        this.jsErrorMessage = whiteScreenReportBuilder.jsErrorMessage;
        this.hasJsError = whiteScreenReportBuilder.hasJsError;
        this.loadingInfo = whiteScreenReportBuilder.loadingInfo;
        this.serviceState = whiteScreenReportBuilder.serviceState;
        this.pageState = whiteScreenReportBuilder.pageState;
        this.snapshotMode = whiteScreenReportBuilder.snapshotMode;
        this.hasRecentRetry = whiteScreenReportBuilder.hasRecentRetry;
        // A non-null, non-empty WebView log by itself marks a WebView log error.
        if (this.webViewLog != null && !this.webViewLog.isEmpty()) {
            this.hasWebViewLogError = true;
        }
    }

    /**
     * Causes are checked in fixed priority: load-rate error 6000, JS error 4000, WebView log 4005,
     * loading info present 5000 (5001 with a recent retry), then the stage codes, else 9999.
     * Example: a JS error together with loading info yields 4000.
     */
    public Map<String, Object> toMap() {
        final Map<String, Object> map = new HashMap<String, Object>();
        int value;
        if (this.hasPageLoadRateError) {
            value = 6000;
        }
        else if (this.hasJsError) {
            value = 4000;
        }
        else if (this.hasWebViewLogError) {
            value = 4005;
        }
        else if (this.loadingInfo != null) {
            value = (this.hasRecentRetry ? 5001 : 5000);
        }
        else if (!this.isServiceLaunch() || !this.isPageInteractive()) {
            // Both stages failing gives 3000, a launched service with a page that is not
            // interactive gives 1000, and an interactive page with a service that did not launch
            // gives 2000.
            if (!this.isServiceLaunch() && !this.isPageInteractive()) {
                value = 3000;
            }
            else {
                value = ((this.isServiceLaunch() && !this.isPageInteractive()) ? 1000 : 2000);
            }
        }
        else {
            value = 9999;
        }
        // The raw fields are added as they are, so a missing message or log shows up as a null
        // value in the map.
        map.put("whiteScreenReasonErrorCode", value);
        map.put("pageState", this.pageState);
        map.put("serviceState", this.serviceState);
        map.put("pageLoadSuccessRateErrorCode", this.pageLoadRateErrorCode);
        map.put("webViewLogError", this.webViewLog);
        map.put("jsErrorMessage", this.jsErrorMessage);
        return map;
    }

    /**
     * In snapshot mode only page_snapshot_interactive counts, so a snapshot page still at
     * page_firstRender is not interactive.
     */
    public boolean isPageInteractive() {
        if (this.snapshotMode) {
            return "page_snapshot_interactive".equals(this.pageState);
        }
        return "page_firstRender".equals(this.pageState);
    }

    public boolean isServiceLaunch() {
        return "service_appLaunch".equals(this.serviceState);
    }

    public static final class WhiteScreenReportBuilder {
        public String pageState;
        public String serviceState;
        public boolean hasPageLoadRateError;
        public String jsErrorMessage;
        public boolean hasJsError;
        public String webViewLog;
        public boolean hasRecentRetry;
        public int pageLoadRateErrorCode;
        public boolean snapshotMode;
        public Map<String, Object> loadingInfo;

        public WhiteScreenReportBuilder withPageState(final String pageState) {
            this.pageState = pageState;
            return this;
        }

        public WhiteScreenReportBuilder withServiceState(final String serviceState) {
            this.serviceState = serviceState;
            return this;
        }

        public WhiteScreenReportBuilder withWebViewLog(final String webViewLog) {
            this.webViewLog = webViewLog;
            return this;
        }

        public WhiteScreenReportBuilder withSnapshotMode(final boolean snapshotMode) {
            this.snapshotMode = snapshotMode;
            return this;
        }

        /**
         * A null reason clears hasJsError but keeps any message set earlier on this builder.
         */
        public WhiteScreenReportBuilder withJsError(final WhiteScreenReason.WhiteScreenJsError jsError) {
            if (jsError != null) {
                MSCLogger.info("WhiteScreenReasonRecord", " js error = " + jsError.getMessage());
                this.hasJsError = true;
                this.jsErrorMessage = jsError.getMessage();
            }
            else {
                this.hasJsError = false;
            }
            return this;
        }

        /**
         * A null reason clears the flag but keeps any error code set earlier on this builder.
         */
        public WhiteScreenReportBuilder withPageLoadRateError(final WhiteScreenReason.WhiteScreenLoadRateError loadRateError) {
            if (loadRateError != null) {
                MSCLogger.info("WhiteScreenReasonRecord", " mPageLoadSuccessRateErrorCode = " + loadRateError.getErrorCode());
                this.hasPageLoadRateError = true;
                this.pageLoadRateErrorCode = loadRateError.getErrorCode();
            }
            else {
                this.hasPageLoadRateError = false;
            }
            return this;
        }

        /**
         * A recent retry needs at least two timestamps within 10000 ms of the current wall-clock
         * time. Example: retries 3 s and 8 s ago give n = 2 and set the flag; retries 3 s and 15 s
         * ago give n = 1 and leave it false.
         */
        public WhiteScreenReportBuilder withLoadingInfo(final Map<String, Object> loadingInfo, final List<Long> retryTimestamps) {
            this.loadingInfo = loadingInfo;
            int n = 0;
            boolean hasRecentRetry = false;
            if (retryTimestamps != null && !retryTimestamps.isEmpty()) {
                final long currentTimeMillis = System.currentTimeMillis();
                final int N = retryTimestamps.size();
                // 10 秒内重试两次及以上视为近期重试
                for (int i = 0; i < N; ++i) {
                    // A timestamp in the future gives a negative difference and so also counts as
                    // recent.
                    if (currentTimeMillis - retryTimestamps.get(i) <= 10000L) {
                        ++n;
                        if (n < 2) {
                            continue;
                        }
                        hasRecentRetry = true;
                        break;
                    }
                }
            }
            this.hasRecentRetry = hasRecentRetry;
            return this;
        }

        public WhiteScreenReport build() {
            return new WhiteScreenReport(this);
        }
    }
}

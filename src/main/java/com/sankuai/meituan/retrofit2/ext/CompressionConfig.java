package com.sankuai.meituan.retrofit2.ext;

import java.util.Collections;
import java.util.List;
import java.util.Set;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Switches of the kernel's optional request features, set from the remote tunnel and cronet
 * configs (NetTunnelConfig.updateCommonConfig, CronetConfigManager): brotli responses, with the
 * URL white list, the business white list ("*" for every URL) and the count of decode failures
 * after which brotli stops; decoding brotli into bytes (new source) rather than a stream; and
 * flags the kernel only records. Everything is off until a config turns it on.
 */
public final class CompressionConfig {
    public static final AtomicInteger exceptionCount = new AtomicInteger();
    public static final AtomicInteger counter = new AtomicInteger();
    public static final AtomicInteger brBusinessCounter = new AtomicInteger();
    public static final AtomicInteger streamingBufferSize = new AtomicInteger();

    private static volatile boolean brEnabled;
    private static volatile Set<String> brWhiteList = Collections.emptySet();
    private static volatile int brExceptionMaxCount;
    private static volatile boolean brNewSource;
    private static volatile boolean brBusinessEnabled;
    private static volatile Set<String> brBusinessWhiteList = Collections.emptySet();
    private static volatile boolean networkCapabilityExposure;
    private static volatile List<Integer> diagnosticsErrorCodeList = Collections.emptyList();
    private static volatile boolean errorGuideType;
    private static volatile boolean retrofitErrorReport;
    private static volatile boolean sseThrowableEnabled;
    private static volatile boolean fixRedirectEnable;
    private static volatile boolean streamingEnable;
    private static volatile boolean metricxEnable;

    private CompressionConfig() {
    }

    public static boolean isEnabled() {
        return brEnabled;
    }

    public static int maxExceptionCount() {
        return brExceptionMaxCount;
    }

    public static boolean hasWhitelist() {
        return !brWhiteList.isEmpty();
    }

    public static Set<String> whitelist() {
        return brWhiteList;
    }

    /** URL prefixes of the business white list; "*" stands for every URL. */
    public static Set<String> blacklist() {
        return brBusinessEnabled ? brBusinessWhiteList : Collections.<String>emptySet();
    }

    public static boolean isBodyBytesMode() {
        return brNewSource;
    }

    public static boolean shouldCopyFinishListener() {
        return false;
    }

    public static boolean isNumericPartsEnabled() {
        return false;
    }

    public static boolean isMapParamsEnabled() {
        return false;
    }

    public static void setBrEnabled(boolean enabled) {
        brEnabled = enabled;
    }

    public static void setBrWhiteList(Set<String> whiteList) {
        brWhiteList = whiteList == null ? Collections.<String>emptySet() : whiteList;
    }

    public static void setBrExceptionMaxCount(int maxCount) {
        brExceptionMaxCount = maxCount;
    }

    public static void setBrNewSource(boolean newSource) {
        brNewSource = newSource;
    }

    public static void setBrBusinessEnabled(boolean enabled) {
        brBusinessEnabled = enabled;
    }

    public static void setBrBusinessWhiteList(Set<String> whiteList) {
        brBusinessWhiteList = whiteList == null ? Collections.<String>emptySet() : whiteList;
    }

    public static void setNetworkCapabilityExposure(boolean exposure) {
        networkCapabilityExposure = exposure;
    }

    /** Whether network errors are checked against the diagnostics errno list: on once a list is set. */
    public static boolean isErrnoCheckEnabled() {
        return !diagnosticsErrorCodeList.isEmpty();
    }

    /** The errnos the tunnel config names for diagnostics (setDiagnosticsErrorCodeList); empty until set. */
    public static List<Integer> getErrnoList() {
        return diagnosticsErrorCodeList;
    }

    public static void setDiagnosticsErrorCodeList(List<Integer> codes) {
        diagnosticsErrorCodeList = codes == null ? Collections.<Integer>emptyList() : codes;
    }

    public static void setErrorGuideType(boolean enabled) {
        errorGuideType = enabled;
    }

    public static void setRetrofitErrorReport(boolean enabled) {
        retrofitErrorReport = enabled;
    }

    public static void setSseThrowableEnabled(boolean enabled) {
        sseThrowableEnabled = enabled;
    }

    public static void setFixRedirectEnable(boolean enabled) {
        fixRedirectEnable = enabled;
    }

    public static void setStreamingEnable(boolean enabled) {
        streamingEnable = enabled;
    }

    public static void setMetricxEnable(boolean enabled) {
        metricxEnable = enabled;
    }
}

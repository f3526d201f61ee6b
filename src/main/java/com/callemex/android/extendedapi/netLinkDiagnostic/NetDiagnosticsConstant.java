/*
 * String constants for link diagnostics: a remote config key, padded titles for the link phases,
 * metric key names, and keys and display texts for network quality.
 */
package com.callemex.android.extendedapi.netLinkDiagnostic;

import androidx.annotation.Keep;

@Keep
public class NetDiagnosticsConstant {

    public static final String HORN_CONFIG_DIAGNOSTIC_TYPE = "net_link_diagnostic_config";

    /**
     * Six titles in phase order, from DNS lookup through total. The leading and trailing spaces
     * differ per entry.
     */
    public static final String[] LINK_EVENT_TITLES = {
            "DNS Lookup  ",
            " TCP Connection  ",
            " TLS Handshake ",
            "  Server Processing ",
            "  Content Transfer",
            "  Total "};

    public static final String HTTP_RTT = "httpRtt";

    public static final String TCP_RTT = "tcpRtt";

    public static final String THROUGH_PUT = "throughPut";

    public static final String QUALITY_LEVEL = "level";
    public static final String QUALITY_DES = "des";
    /**
     * Chinese display texts for strong, moderate, weak, no network and unknown.
     */
    public static final String NET_Q_GOOD = "网络信号强";
    public static final String NET_Q_MODERATE = "网络信号一般";
    public static final String NET_Q_BAD = "网络信号弱";
    public static final String NET_Q_OFFLINE = "无网络";
    public static final String NET_Q_UNKNOWN = "网络信号未知";

}

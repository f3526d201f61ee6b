package com.callemex.android.extendedapi.netLinkDiagnostic;

import com.callemex.android.extendedapi.netLinkDiagnostic.cert.CertInfoModel;
import com.meituan.msi.annotations.MsiSupport;

import java.util.List;
import java.util.Map;

/**
 * netLinkDiagnostic's answer: the connection's timings, the server's certificate chain (when TLS
 * failed) and the response headers; each part is left null when it is unknown.
 */
@MsiSupport
public class NetLinkDiagnosticResponse {
    public NetLinkEventModel netLinkEventModel;
    public CertDiagnosticInfo certDiagnosticInfo;
    public Map<String, String> respHeaders;
    public String requestUrl;
    public String errMsg;

    /** Durations in milliseconds of the request's phases, and where it went. */
    @MsiSupport
    public static class NetLinkEventModel {
        public long fetchDuration;
        public long dnsDuration;
        public long connectDuration;
        public long secureDuration;
        public long requestDuration;
        public long responseDuration;
        public long serverDuration;
        public String domainName;
        public String ipAddress;
        public int port;
        public String dnsResult;
    }

    /** The host, its address and the summaries of the certificates it presented. */
    @MsiSupport
    public static class CertDiagnosticInfo {
        public String host;
        public String serverIpAddress;
        public List<CertInfoModel> chain;
    }
}

/*
 * Exposes the retail-scoped netLinkDiagnostic API and converts a LinkDiagnosticResult into its
 * response. netLinkDiagnostic rejects a missing url. Otherwise it hands the url and a callback
 * handler wrapping the ApiContext to NetDiagnosticManager. When errorCode is 0, buildResponse
 * succeeds with link timings, certificate chain, headers, request url and error message. Otherwise
 * it fails the context with the code offset by 1000.
 */
package com.callemex.android.extendedapi.netLinkDiagnostic;

import android.text.TextUtils;

import com.meituan.android.cashier.newrouter.CashierCallbackHandler;
import com.meituan.msi.annotations.MsiApiMethod;
import com.meituan.msi.api.IMsiCustomApi;
import com.meituan.msi.bean.ApiContext;
import com.callemex.android.extendedapi.getVolume.GetVolumeResponse;
import com.callemex.android.extendedapi.netLinkDiagnostic.link.LinkDiagnosticResult;
import com.callemex.android.extendedapi.netLinkDiagnostic.link.LinkMetrics;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Set;

/**
 * 网络建连诊断
 */
public class NetLinkDiagnostic implements IMsiCustomApi {

    public static void buildResponse(ApiContext apiContext, LinkDiagnosticResult result) {

        // Only errorCode 0 builds a response. Each section below is filled only when its source is
        // present, and is left unset otherwise.
        if (result.errorCode == 0) {

            NetLinkDiagnosticResponse netGetVolumeResponse = new NetLinkDiagnosticResponse();

            if (result.metrics != null) {
                NetLinkDiagnosticResponse.NetLinkEventModel netLinkEventModel = new NetLinkDiagnosticResponse.NetLinkEventModel();

                LinkMetrics linkMetrics = result.metrics;

                netLinkEventModel.fetchDuration = linkMetrics.totalTime;
                netLinkEventModel.dnsDuration = linkMetrics.dnsTime;
                netLinkEventModel.connectDuration = linkMetrics.connectTime;
                netLinkEventModel.secureDuration = linkMetrics.secureConnectTime;
                netLinkEventModel.requestDuration = linkMetrics.requestTime;
                netLinkEventModel.responseDuration = linkMetrics.responseTime;
                netLinkEventModel.serverDuration = linkMetrics.waitTime;
                netLinkEventModel.domainName = linkMetrics.host;
                netLinkEventModel.ipAddress = linkMetrics.ip;
                netLinkEventModel.port = linkMetrics.port;
                netLinkEventModel.dnsResult = linkMetrics.dnsResult;

                netGetVolumeResponse.netLinkEventModel = netLinkEventModel;
            }

            if (result.certInfo != null) {
                NetLinkDiagnosticResponse.CertDiagnosticInfo certDiagnosticInfo = new NetLinkDiagnosticResponse.CertDiagnosticInfo();

                certDiagnosticInfo.host = result.certInfo.host;

                certDiagnosticInfo.serverIpAddress = result.certInfo.ipAddress;

                // An empty chain leaves the response chain at its default instead of an empty
                // list. A non-empty chain is copied into a new list.
                if (result.certInfo.chain != null && result.certInfo.chain.size() > 0) {
                    certDiagnosticInfo.chain = new ArrayList<>(result.certInfo.chain);
                }
                netGetVolumeResponse.certDiagnosticInfo = certDiagnosticInfo;
            }

            if (result.headers != null && result.headers.names().size() > 0) {
                HashMap<String, String> header = new HashMap<>();

                Set<String> keys = result.headers.names();

                // Headers.get returns the last value for a name. A header sent several times, such
                // as two Set-Cookie lines, keeps only the last one here.
                for (String key : keys) {
                    header.put(key, result.headers.get(key));
                }
                netGetVolumeResponse.respHeaders = header;
            }

            netGetVolumeResponse.requestUrl = result.requestUrl;

            // An absent exception gives an empty string rather than null.
            netGetVolumeResponse.errMsg = result.exception == null ? "" : result.exception.getMessage();

            apiContext.succeed(netGetVolumeResponse);

        } else {
            // Worked codes: errorCode 1 yields 1001, and errorCode 2 yields 1002.
            apiContext.fail(result.errorCode + 1000, result.errorMessage);
        }
    }

    @MsiApiMethod(name = "netLinkDiagnostic", response = NetLinkDiagnosticResponse.class, scope = "retail")
    public void netLinkDiagnostic(NetLinkDiagnosticParam param, final ApiContext apiContext) {

        // A null param or an empty url fails with 1001 directly, the same value buildResponse
        // gives for errorCode 1.
        if (param == null || TextUtils.isEmpty(param.url)) {
            apiContext.fail(1001, "param urls is empty");
            return;
        }

        NetDiagnosticManager.getInstance().diagnose(param.url, new CashierCallbackHandler(apiContext, 5));
    }
}

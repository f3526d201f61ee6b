/*
 * A retrofit2 interceptor that adds signature headers to each request passing through it and then
 * forwards the request down the chain. intercept delegates to makeRiskRequestSignature, which gets
 * the headers from RequestSignatureUtils.signRetrofitRequest and adds them to a rebuilt copy of
 * the request. takeHeaderString renders headers for the log lines written before and after
 * signing.
 */
package com.meituan.android.risk.mtretrofit.interceptors;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.Keep;
import androidx.annotation.NonNull;
import com.meituan.android.risk.mtretrofit.monitor.report.RiskMonitor;

import com.meituan.android.risk.mtretrofit.monitor.log.RiskLogger;
import com.meituan.android.risk.mtretrofit.utils.RequestSignatureUtils;
import com.sankuai.meituan.retrofit2.Header;
import com.sankuai.meituan.retrofit2.Interceptor2;
import com.sankuai.meituan.retrofit2.Request;
import com.sankuai.meituan.retrofit2.raw.RawResponse;

import java.io.IOException;
import java.util.List;
import java.util.Map;

@Keep
public class RiskSigInterceptor implements Interceptor2 {

    private Context mContext;

    public RiskSigInterceptor(@NonNull Context context) {
        mContext = context;
    }

    /**
     * Returns null only when there is no chain or request. If the request cannot be copied, it is
     * returned unsigned. If signing yields nothing, the copy is returned without new headers after
     * a risk_sig_fail report.
     */
    private Request makeRiskRequestSignature(Chain chain) {
        Request originRequest = null;

        if (chain == null || chain.request() == null) {
            return originRequest;
        }

        originRequest = chain.request();
        RiskLogger.logMtMessage("RiskSigInterceptor", "start, url = " + originRequest.url() + " origin header = " + takeHeaderString(originRequest));

        Request finalRequest = null;
        Request.Builder builder = null;

        try {
            // build
            builder = originRequest.newBuilder();
        } catch (Exception e) {
            // do nothing
        }

        if (builder == null) {
            return originRequest;
        }

        // sig
        Map signatureHeaders = RequestSignatureUtils.signRetrofitRequest(originRequest);

        // An empty result, or one without mtgsig, is reported as a failure. Any headers that did
        // come back are still added, and their names and values must be Strings for the cast.
        if (signatureHeaders != null && signatureHeaders.size() > 0) {
            String mtgsig = (String) signatureHeaders.get("mtgsig");

            if (TextUtils.isEmpty(mtgsig)) {
                RiskMonitor.report("risk_sig_fail", 901, 0L, 100);
            }

            for (Map.Entry<String, String> entrySet : ((Map<String, String>) signatureHeaders).entrySet()) {
                builder.addHeader(entrySet.getKey(), entrySet.getValue());
            }
        } else {
            RiskMonitor.report("risk_sig_fail", 901, 0L, 100);
        }

        // replace
        finalRequest = builder.build();

        return finalRequest;
    }

    /**
     * Renders each header with a non-empty name as name:value followed by a comma and newline. A
     * null request, a null header list or an empty one gives an empty string.
     */
    private String takeHeaderString(Request request) {

        if (request != null && request.headers() != null) {
            List<Header> headerList = request.headers();

            if (headerList.isEmpty()) {
                return "";
            }

            StringBuilder link = new StringBuilder();

            for (Header header : headerList) {
                if (header != null && !TextUtils.isEmpty(header.getName())) {
                    link.append(header.getName());
                    link.append(":");
                    link.append(header.getValue());
                    link.append(",\n");
                }
            }
            return link.toString();
        }

        return "";
    }

    @Override
    public RawResponse intercept(Chain chain) throws IOException {
        // A missing chain or request yields a null response instead of proceeding down the chain.
        if (chain == null || chain.request() == null) {
            return null;
        }

        // 签名
        Request riskRequest = makeRiskRequestSignature(chain);
        // The signed request is the one both logged and forwarded, so the log shows the headers
        // actually sent.
        RiskLogger.logMtMessage("RiskSigInterceptor", "end, risk header = " + takeHeaderString(riskRequest));

        // 请求
        return chain.proceed(riskRequest);
    }
}

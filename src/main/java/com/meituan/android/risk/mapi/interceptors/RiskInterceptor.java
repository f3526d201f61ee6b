/*
 * Adds risk-control query parameters, headers and a signature to outgoing requests whose URL and
 * origin host pass RiskParamUtils.checkStrategy, then hands the request to chain.proceed. A
 * request that already carries csecversion is copied without re-signing. Otherwise appendRiskQuery
 * rewrites the URL, buildRiskHeaders supplies headers, and MtgSignatureUtils signs the built
 * request, whose result headers are appended. When a builder was produced, yodaReady and
 * yodaVersion headers are added if the URL lacks yodaReady and YodaConfirm reports interception
 * ready. Monitoring events are reported along the way, including the signing time.
 */
package com.meituan.android.risk.mapi.interceptors;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.dianping.nvnetwork.Request;
import com.dianping.nvnetwork.Response;
import com.dianping.nvnetwork.RxInterceptor;
import com.meituan.android.paybase.password.utils.PasswordUtils;
import com.meituan.android.risk.mapi.bean.PriorityHolder;
import com.meituan.android.risk.mapi.monitor.log.MapiLog;
import com.meituan.android.risk.mapi.utils.MtgSignatureUtils;
import com.meituan.android.risk.mapi.utils.RiskParamUtils;
import com.meituan.android.risk.mtretrofit.monitor.report.RiskMonitor;
import com.meituan.android.yoda.YodaConfirm;

import java.util.Map;
import java.util.Set;

import rx.Observable;

public final class RiskInterceptor implements RxInterceptor {

    /**
     * Passed to every risk helper call; the constructor marks it as non-null.
     */
    public Context context;

    public RiskInterceptor(@NonNull Context context) {
        this.context = context;
    }

    /**
     * Ends in chain.proceed with either the rebuilt request or the original one, which is sent
     * when origin is null, the strategy check fails, Uri.parse gives null or no builder is
     * produced.
     */
    @Override
    public final Observable<Response> intercept(RxInterceptor.Chain chain) {
        String label = "intercept";
        MapiLog.logWarn(label, "start");

        // Counts every interception, whether or not signing happens, but only once RiskMonitor is
        // ready.
        if (RiskMonitor.isReady()) {
            RiskMonitor.report("risk_intercept", 900, 0L, 1);
        }
        Request origin = chain.request();
        // 记录当前时间
        long start = System.currentTimeMillis();
        // 是否生成了签名
        boolean used = false;
        if (origin != null) {
            MapiLog.logWarn(label, "origin url = " + origin.url());
            // Stays empty when neither header spelling is present, and that empty host is what
            // checkStrategy receives.
            String originHost = "";
            String mkOriginHost = "MKOriginHost";
            if (origin.headers() != null && origin.headers().containsKey(mkOriginHost)) {
                originHost = origin.headers().get(mkOriginHost);
            }

            // When both keys are present, the lowercase one is read last, so its value wins.
            mkOriginHost = "mkoriginhost";
            if (origin.headers() != null && origin.headers().containsKey(mkOriginHost)) {
                originHost = origin.headers().get(mkOriginHost);
            }
            // 检查是否有风控策略
            if (RiskParamUtils.checkStrategy(context, origin.url(), originHost)) {
                Uri uri = Uri.parse(origin.url());
                if (uri != null) {
                    // 是否包含csecversion参数
                    Set<String> paramList = uri.getQueryParameterNames();
                    boolean hasCsec = false;
                    // Matched exactly, so a parameter name with different casing does not skip
                    // signing.
                    if (paramList != null && paramList.contains("csecversion")) {
                        hasCsec = true;
                    }
                    Request.Builder builder = null;
                    if (hasCsec) {
                        // 已带csecversion参数的请求不再重新签名
                        RiskMonitor.report("risk_intercept_h5_dup", 900, 0L, 100);
                        // The copy is unchanged apart from the yoda headers that may be added
                        // below, and used stays false so no signing time is reported.
                        builder = origin.newBuilder();
                    } else {
                        if (RiskMonitor.isReady()) {
                            RiskMonitor.report("risk_intercept_sig", 900, 0L, 1);
                        }
                        // Fetched before the URL rewrite and used only as inputs to
                        // buildRiskHeaders.
                        PriorityHolder otherHost = PasswordUtils.getOtherHost(context);
                        PriorityHolder nakeToken = PasswordUtils.getNakeToken(context);
                        // 获取追加风控参数后的url地址
                        String mtgsigUrl = RiskParamUtils.appendRiskQuery(context, origin.url());
                        Request.Builder requestBuilder = null;
                        // If url() throws, requestBuilder stays null: no risk headers or signature
                        // are added, builder remains null, and the original request goes out
                        // unchanged even though used is set to true.
                        try {
                            // 根据mtgsig url地址 生成 requestBuilder
                            requestBuilder = origin.newBuilder().url(mtgsigUrl);
                        } catch (Exception e) {

                        }
                        if (requestBuilder != null) {
                            // 添加风控请求头
                            Map<String, String> originHeaders = origin.headers();
                            Map<String, String> cspHeaders = RiskParamUtils.buildRiskHeaders(context, originHeaders, otherHost,
                                    nakeToken);
                            // Added before the signature step, so the request built for
                            // requestSignature already carries these headers.
                            if (cspHeaders.size() > 0) {
                                for (Map.Entry<String, String> entry : cspHeaders.entrySet()) {
                                    requestBuilder.addHeaders(entry.getKey(), entry.getValue());
                                }
                            }
                            // 生成 MTGSIG
                            Map<String, String> mtgSigHeaders = MtgSignatureUtils
                                    .requestSignature(requestBuilder.build(),
                                            requestBuilder);
                            // A null or empty result and a result whose mtgsig value is empty are
                            // both reported as risk_sig_fail; in the second case the returned
                            // headers are still added.
                            if (mtgSigHeaders != null && mtgSigHeaders.size() > 0) {
                                if (TextUtils.isEmpty(mtgSigHeaders.get("mtgsig"))) {
                                    RiskMonitor.report("risk_sig_fail", 900, 0L, 100);

                                }
                                for (Map.Entry<String, String> entry : mtgSigHeaders.entrySet()) {
                                    requestBuilder.addHeaders(entry.getKey(), entry.getValue());
                                }
                            } else {
                                RiskMonitor.report("risk_sig_fail", 900, 0L, 100);
                            }
                            MapiLog.logWarn("common param", "url = " + mtgsigUrl);
                            MapiLog.logWarn("common param",
                                    "header = " + RiskParamUtils
                                            .formatParams(cspHeaders, mtgSigHeaders));
                            builder = requestBuilder;
                        }
                        // Set even when no builder was produced, but the timing report below only
                        // runs when builder is non-null.
                        used = true;
                    }
                    if (builder != null) {
                        // 当前url不包含yodaReady参数，且yoda拦截已就绪，需要增加yodaReady和yodaVersion请求头
                        if ((paramList == null || !paramList.contains("yodaReady")) && YodaConfirm.isInterceptReady()) {
                            builder.addHeaders("yodaReady", "native");
                            builder.addHeaders("yodaVersion", YodaConfirm.getVersion());
                        }
                        if (used && RiskMonitor.isReady()) {
                            // Covers everything since start, including the strategy check, URL
                            // rewrite, header building and signing; e.g. start 1000 and now 1012
                            // report 12 ms.
                            long consume = System.currentTimeMillis() - start;
                            RiskMonitor.report("risk_sig_consume", 900, consume, 1);
                        }
                        // Replaces origin so the request passed to chain.proceed below is the
                        // signed or copied one.
                        origin = builder.build();
                    }
                }
            }
        }
        MapiLog.logWarn(label, "end");
        return chain.proceed(origin);
    }
}

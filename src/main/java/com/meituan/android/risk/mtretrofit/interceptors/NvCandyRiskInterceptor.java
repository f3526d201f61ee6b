/*
 * An nvnetwork Rx interceptor that rewrites risk requests before sending them and then inspects
 * the response for risk signals. On the way out it adds csec query parameters, the common risk
 * headers and signature headers, then advertises native Yoda support. Requests whose url already
 * carries csecversion skip signing and get only the Yoda headers. On the way back it maps selected
 * HTTP statuses to monitoring codes and reports malformed responses. For a marked 418 JSON body it
 * starts native Yoda confirmation with the request code taken from the body.
 */
package com.meituan.android.risk.mtretrofit.interceptors;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import com.meituan.android.risk.mtretrofit.monitor.report.RiskMonitor;

import com.dianping.base.push.pushservice.LoginHelper;
import com.dianping.nvnetwork.Request;
import com.dianping.nvnetwork.Response;
import com.dianping.nvnetwork.RxInterceptor;
import com.meituan.android.common.dfingerprint.DFPConfigs;
import com.meituan.android.common.dfingerprint.network.ContentType;
import com.meituan.android.paybase.helper.HornRegisterTask;
import com.meituan.android.risk.mtretrofit.bean.YodaResult2;
import com.meituan.android.risk.mtretrofit.monitor.log.RiskLogger;
import com.meituan.android.risk.mtretrofit.utils.RiskRequestUtils;
import com.meituan.android.risk.mtretrofit.utils.RequestSignatureUtils;
import com.meituan.android.yoda.YodaConfirm;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import rx.Observable;
import rx.functions.Func1;

/**
 * # 流程
 * 1. 添加风控url参数
 * 2. 添加公参header
 * 3. 调用签名方法
 * 4. 添加yodaready:native
 */
public final class NvCandyRiskInterceptor implements RxInterceptor {

    /**
     * Used for the risk checks while building the request and, from the response callback, to
     * launch Yoda confirmation. That launch is skipped when context is null.
     */
    public Context context;

    public NvCandyRiskInterceptor(@NonNull Context context) {
        this.context = context;
    }

    /**
     * A logged-out account yields a null holder, which the header builder then ignores.
     */
    private static HornRegisterTask toHolder(LoginHelper.AccountUser user) {
        return user == null ? null : new HornRegisterTask(user.userId, user.token);
    }

    /**
     * Only urls accepted by RiskRequestUtils.isRiskUrl are rewritten; other requests proceed
     * unchanged. The response is always returned as received, after reporting.
     */
    @Override
    public final Observable<Response> intercept(final Chain chain) {
        RiskLogger.logMtMessage("NVCandyInterceptor", "start");
        if (RiskMonitor.isReady()) {
            RiskMonitor.report("risk_intercept", 901, 0L, 1);
        }
        // Taken before any rewriting, so the risk_sig_consume report covers parameter building and
        // signing together.
        final long startTime = System.currentTimeMillis();

        Request originalRequest = null;

        if (chain != null && chain.request() != null) {
            originalRequest = chain.request();

            RiskLogger.logMtMessage("NVCandyInterceptor", "origin url = " + originalRequest.url());

            String host = "";
            String riskLevel = "";

            // The lower-case header is checked second, so it wins when both spellings are present.
            // Its value is used as the risk level; without either header the level stays an empty
            // string.
            if (originalRequest.headers() != null && originalRequest.headers().containsKey("MKOriginHost")) {
                host = originalRequest.headers().get("MKOriginHost");
                riskLevel = host;
            }

            if (originalRequest.headers() != null && originalRequest.headers().containsKey("mkoriginhost")) {
                host = originalRequest.headers().get("mkoriginhost");
                riskLevel = host;
            }

            // 是否在风控黑名单内
            if (RiskRequestUtils.isRiskUrl(context, originalRequest.url(), riskLevel)) {
                Uri uri = Uri.parse(originalRequest.url());

                if (uri != null) {
                    Request riskRequest = null;
                    Request.Builder builder = null;
                    boolean needSign = true;
                    Set<String> queryKeys = uri.getQueryParameterNames();

                    // Yoda H5 不处理
                    if (queryKeys != null && queryKeys.contains("csecversion")) {
                        // Only an unchanged builder is prepared here. Such a request can still
                        // receive the Yoda headers below but keeps its url and other headers.
                        needSign = false;
                        RiskMonitor.report("risk_intercept_h5_dup", 901, 0L, 100);
                        builder = originalRequest.newBuilder();
                    }

                    if (needSign) {
                        // 统计埋点
                        if (RiskMonitor.isReady()) {
                            RiskMonitor.report("risk_intercept_sig", 901, 0L, 1);
                        }

                        // Each holder carries the account's user id (target) and token (argument).
                        HornRegisterTask passportHolder = toHolder(LoginHelper.getPassportUser(context, 901));
                        HornRegisterTask epassportHolder = toHolder(LoginHelper.getBizAccountUser(context, 901));


                        // 重新build请求
                        String url = RiskRequestUtils.appendCsecQuery(context, originalRequest.url());
                        Map<String, String> commonParams = null;
                        Map<String, String> signatureHeaders = null;

                        // If newBuilder or the url rewrite throws, builder stays null and the
                        // request goes out unchanged, without the Yoda headers either.
                        try {
                            // build
                            builder = originalRequest.newBuilder().url(url);
                        } catch (Exception e) {
                            // do nothing
                        }

                        if (builder != null) {
                            // 公参
                            commonParams = RiskRequestUtils.buildCsecParams(context, originalRequest.headers(), passportHolder, epassportHolder, 901);
                            // commonParams is expected to be non-null here, and each entry is
                            // added as a header.
                            if (commonParams.size() > 0) {
                                // 添加header
                                for (Map.Entry<String, String> entrySet : commonParams.entrySet()) {
                                    builder.addHeaders(entrySet.getKey(), entrySet.getValue());
                                }
                            }

                            // The request is built once before signing so the signature covers the
                            // added url parameters and common headers.
                            riskRequest = builder.build();

                            // sig
                            signatureHeaders = RequestSignatureUtils.signNvRequest(riskRequest, builder);

                            // A null or empty result, or one without mtgsig, is reported as a
                            // failed signature. Whatever headers did come back are still attached.
                            if (signatureHeaders != null && signatureHeaders.size() > 0) {
                                String mtgsig = signatureHeaders.get("mtgsig");

                                if (TextUtils.isEmpty(mtgsig)) {
                                    RiskMonitor.report("risk_sig_fail", 901, 0L, 100);
                                }

                                for (Map.Entry<String, String> entrySet2 : signatureHeaders.entrySet()) {
                                    builder.addHeaders(entrySet2.getKey(), entrySet2.getValue());
                                }

                            } else {
                                RiskMonitor.report("risk_sig_fail", 901, 0L, 100);
                            }

                            RiskLogger.logMtMessage("NVCandyInterceptor", "common param.url = " + url + " common param.header = " + RiskRequestUtils.joinParams(commonParams, signatureHeaders));
                        }
                    }


                    if (builder != null) {

                        // 明确识别为H5或APP方法中已传入, 不添加yodaReady native
                        if (((queryKeys == null) || (queryKeys != null && !queryKeys.contains("yodaReady")))
                                && YodaConfirm.isInterceptReady()) {
                            // Skipped when the url already has a yodaReady parameter or
                            // YodaConfirm is not ready to intercept. The version header is always
                            // sent together with yodaReady.
                            builder.addHeaders("yodaReady", "native");
                            builder.addHeaders("yodaVersion", YodaConfirm.getVersion());
                        }

                        if (needSign) {
                            // 统计消耗
                            if (RiskMonitor.isReady()) {
                                RiskMonitor.report("risk_sig_consume", 901, System.currentTimeMillis() - startTime, 1);
                            }
                        }

                        // This build replaces the request sent down the chain.
                        // finalOriginalRequest below then refers to it, so reported urls include
                        // the added csec parameters.
                        riskRequest = builder.build();
                        originalRequest = riskRequest;
                    }
                }
            }

        }

        final Request finalOriginalRequest = originalRequest;
        return chain.proceed(originalRequest).map(new Func1<Response, Response>() {
            @Override
            public Response call(Response response) {

                // A null response is reported with the request url, or with an empty string when
                // there was no request.
                if (response == null) {
                    // 计数埋点
                    RiskMonitor.reportUrl("risk_response_bad", 901, (finalOriginalRequest != null) ? finalOriginalRequest.url() : "");
                } else {
                    int statusCode = response.statusCode();
                    int code = 0;

                    // Most handled statuses map to report codes by prefixing 1, so 414 becomes
                    // 1414. A 403 is split by headers, each checked in two spellings: 1403 when
                    // x-ufe-forbidden is present, 14030 for x-forbid-reason, otherwise 14031.
                    // Other statuses leave code at 0 and report nothing here.
                    switch (statusCode) {
                        case 302:
                            code = 1302;
                            break;
                        case 403:
                            if (response.headers() != null) {
                                if (response.headers().containsKey("x-ufe-forbidden") || response.headers().containsKey("X-UFE-Forbidden")) {
                                    code = 1403;
                                } else if (response.headers().containsKey("x-forbid-reason") || response.headers().containsKey("X-Forbid-Reason")) {
                                    code = 14030;
                                } else {
                                    code = 14031;
                                }
                            } else {
                                code = 14031;
                            }

                            break;
                        case 414:
                            code = 1414;
                            break;
                        case 418:
                            code = 1418;
                            break;
                        case 431:
                            code = 1431;
                            break;
                        default:

                            break;
                    }

                    if (code != 0) {
                        RiskMonitor.reportUrl("risk_http_error_code", code, (finalOriginalRequest != null) ? finalOriginalRequest.url() : "");
                    }

                    boolean isNeedCheckYodaBySecYodaCheck = false;

                    // A 418 is parsed for Yoda only when sec-yoda-check is exactly true and
                    // Content-Type contains the JSON type string from DFPConfigs. These header
                    // lookups are case-sensitive, so other spellings of the names do not match.
                    if (response.statusCode() == 418) {
                        // body json check
                        HashMap<String, String> rsHeader = response.headers();

                        if (rsHeader != null && rsHeader.containsKey("sec-yoda-check")) {
                            String rsSecYodaCheck = rsHeader.get("sec-yoda-check");

                            if (!TextUtils.isEmpty(rsSecYodaCheck) && rsSecYodaCheck.equals("true")
                                    && rsHeader.containsKey("Content-Type")) {
                                String contentType = rsHeader.get("Content-Type");

                                if (!TextUtils.isEmpty(contentType) && contentType.contains(DFPConfigs.getContentType(ContentType.application_json))) {
                                    isNeedCheckYodaBySecYodaCheck = true;
                                }
                            }
                        }
                    }

                    if (isNeedCheckYodaBySecYodaCheck) {
                        byte[] result = response.result();

                        if (result != null && result.length > 0) {
                            // Decoded with the platform default charset, which is UTF-8 on
                            // Android.
                            String mtsiResult = new String(result);

                            YodaResult2 yodaResult = YodaResult2.fromJson(mtsiResult);

                            if (yodaResult != null) {
                                code = response.statusCode();
                            }

                            // A null parse result is reported as a parse failure. A valid result
                            // with a null context is dropped without any report.
                            if (yodaResult != null && yodaResult.isNativeConfirm()) {
                                if (context != null) {
                                    YodaConfirm.interceptConfirm(context, yodaResult.requestCode, null);
                                }
                            } else {
                                // 计数埋点
                                RiskMonitor.report("risk_parse_mtsi_fail", 901, 0L, 100);
                            }
                        } else {
                            // 计数埋点
                            RiskMonitor.report("risk_parse_mtsi_fail", 901, 0L, 100);
                        }
                    } else {

                        // For non-418 or unmarked responses, missing headers always count as bad.
                        // An empty body counts as bad only with status 400 or above, so an empty
                        // 204 passes without a report.
                        if (response.headers() == null) {
                            RiskMonitor.reportUrl("risk_response_bad", 901, (finalOriginalRequest != null) ? finalOriginalRequest.url() : "");
                        } else {
                            boolean isRsValid = true;
                            byte[] result = response.result();

                            if (result == null || result.length <= 0) {
                                isRsValid = false;
                            }

                            if (!isRsValid && response.statusCode() >= 400) {
                                RiskMonitor.reportUrl("risk_response_bad", 901, (finalOriginalRequest != null) ? finalOriginalRequest.url() : "");
                            }
                        }
                    }
                }
                return response;
            }
        });
    }
}

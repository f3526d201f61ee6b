/*
 * Adds standard auth headers to outgoing requests and inspects the matching responses for auth
 * failures, as an RxJava interceptor. intercept passes the request through addAuthHeaders, which
 * marks it with mtcp-version and attaches either the current token or the name of a header already
 * holding it. The response then goes through processResponse, which tags it with mtcp-ct-handle
 * and, for an auth error code whose request token still equals the current token, hands the
 * reaction header to PassportUtils.tryToLogout. A Throwable in either step falls back to the
 * unmodified request or response.
 */
package com.meituan.passport.standard;

import android.text.TextUtils;

import com.alipay.sdk.deviceid.CommonUtils2;
import com.dianping.nvnetwork.Request;
import com.dianping.nvnetwork.Response;
import com.dianping.nvnetwork.RxInterceptor;
import com.meituan.passport.standard.utils.StandardHornManager;
import com.meituan.passport.standard.utils.StdMonitorReporter;

import java.util.HashMap;
import java.util.Map;
import java.util.Objects;

import rx.Observable;
import rx.functions.Func1;

public final class MtLongInterceptor implements RxInterceptor {
    /**
     * Leaves the response as it is unless it has a non-empty mtcp-status, the request has
     * mtcp-version, and the response lacks mtcp-ct-handle; the interceptor argument is only
     * null-checked.
     */
    public static Response processResponse(MtLongInterceptor interceptor, Response response, Request request) {
        Objects.requireNonNull(interceptor);
        // Every exit passes this start time to reportResponseCost, so each path reports time
        // measured from here.
        long start = System.nanoTime();
        Map<String, String> headers = response.headers();
        if (headers == null) {
            PassportUtils.reportResponseCost(response, start, "header_is_null", false);
            return response;
        }

        if (TextUtils.isEmpty(headers.get("mtcp-status"))) {
            PassportUtils.reportResponseCost(response, start, "未命中标准化", false);
            return response;
        }

        Map<String, String> headers1 = request.headers();
        // A request without mtcp-version was not marked by addAuthHeaders, so its response is
        // treated as outside the standard.
        if (headers1 == null
                || !headers1.containsKey("mtcp-version")) {
            PassportUtils.reportResponseCost(response, start, "未命中标准化", false);
            return response;
        }

        if (headers.containsKey("mtcp-ct-handle")) {
            PassportUtils.reportResponseCost(response, start, "标准化请求已处理", true);
            return response;
        }

        // mtcp-ct-handle=1 is put into the header map given to the builder, so a later pass over
        // this response stops at the check above.
        Response.Builder builder = response.newBuilder();
        HashMap<String, String> map = response.headers();
        builder.setHeaders(map);
        map.put("mtcp-ct-handle", "1");
        String url = request.url();
        // 400 and 431 are reported as oversize requests and returned before any logout check runs.
        if (response.statusCode() == 400 || response.statusCode() == 431) {
            com.alipay.sdk.m.u.b_2.y("MTLongInterceptor.resp",
                    "," + "resp.statusCode() = " + response.statusCode(), "url = " + url);
            StdMonitorReporter.reportRequestOversize(response.statusCode(), PassportUtils.getHostAndPath(url), "长链");
            response = builder.build();
            PassportUtils.reportResponseCost(response, start, "请求超长", true);
            return response;
        }
        //Check if need logout
        String errorCode = headers.get("mtcp-error-code");
        // Only codes in InterceptorProviderImpl.authErrorCodes lead to the token comparison; a
        // missing error header is looked up as null in the same set.
        if (InterceptorProviderImpl.authErrorCodes.contains(errorCode)) {
            // Recovers the token the request was sent with: a non-empty mtcp-tn names another
            // header that holds it (mtcp-tn=token means read header token), otherwise mtcp-token
            // holds it; stays empty if the request has no headers.
            String tokenInRequest = "";
            Map<String, String> headers2 = request.headers();
            if (headers2 != null) {
                String tn = headers2.get("mtcp-tn");
                if (!TextUtils.isEmpty(tn)) {
                    tokenInRequest = headers2.get(tn);
                } else {
                    tokenInRequest = headers2.get("mtcp-token");
                }
            }
            //Check current token empty
            String curToken = CommonUtils2.getToken();
            // An empty current token means the user is already logged out, so no logout is
            // attempted.
            if (TextUtils.isEmpty(curToken)) {
                response = builder.build();
                PassportUtils.reportResponseCost(response, start, "已退登", true);
                return response;
            } else {
                //Check(token in request) == Check(current token)
                if (!TextUtils.equals(tokenInRequest, curToken)) {
                    com.alipay.sdk.m.u.b_2.y("MTLongInterceptor.resp",
                            ",不退登,token不一致,", "url = " + url);
                    response = builder.build();
                    PassportUtils.reportResponseCost(response, start, "不退登,token不一致", true);
                    return response;
                }
                //Handle the reaction given in the response header
                boolean showDlg = PassportUtils.tryToLogout(headers.get("mtcp-reaction"), url, errorCode, "长链");
                response = builder.build();
                PassportUtils.reportResponseCost(response, start, showDlg ? "退登弹窗" : "退登不弹窗", true);
                return response;
            }
        } else {
            response = builder.build();
            PassportUtils.reportResponseCost(response, start, "不退登,非鉴权失败", true);
            return response;
        }
    }

    /**
     * Returns the request unchanged when the StandardHornManager switch is off, when mtcp-version
     * is already present, or when the URL is not selected; otherwise adds mtcp-version=1 and, if a
     * token exists, one credential header.
     */
    public final Request addAuthHeaders(Request request) {
        long start = System.nanoTime();
        if (!StandardHornManager.isEnabled()) {
            PassportUtils.reportRequestCost(request, start, false);
            return request;
        }
        Map<String, String> headers = request.headers();
        // An empty map lets the lookup and the loop below run on a request with no headers.
        if (headers == null) {
            headers = new HashMap<>();
        }
        // An already marked request is left alone, so passing through twice adds no duplicate
        // headers.
        if (headers.containsKey("mtcp-version")) {
            PassportUtils.reportRequestCost(request, start, false);
            return request;
        }
        String url = request.url();
        boolean shouldHandleUrl = StandardHornManager.shouldHandleUrl(url);
        if (!shouldHandleUrl) {
            PassportUtils.reportRequestCost(request, start, false);
            return request;
        }

        Request.Builder builder = request.newBuilder();
        builder.addHeaders("mtcp-version", "1");
        String token = CommonUtils2.getToken();
        if (TextUtils.isEmpty(token)) {
            Request result = builder.build();
            PassportUtils.reportRequestCost(result, start, true);
            return result;
        }
        boolean tokenNameAdded = false;
        // Sends only the name of the first header whose value equals the token; for example header
        // token=abc with token abc yields mtcp-tn=token.
        if (StandardHornManager.isEnableCTN()) {
            for (Map.Entry<String, String> entry : headers.entrySet()) {
                if (TextUtils.equals(entry.getValue(), token)) {
                    tokenNameAdded = true;
                    builder.addHeaders("mtcp-tn", entry.getKey());
                    break;
                }
            }
        }
        // With no matching header, or with the option off, the token itself is sent.
        if (!tokenNameAdded) {
            builder.addHeaders("mtcp-token", token);
        }
        Request result = builder.build();
        PassportUtils.reportRequestCost(result, start, true);
        return result;
    }

    @Override
    public final Observable<Response> intercept(RxInterceptor.Chain chain) {
        final Request request = chain.request();
        Request addHeaderReq = null;
        try {
            addHeaderReq = addAuthHeaders(request);
        } catch (Throwable e) {
            com.alipay.sdk.m.u.b_2.y("MTLongInterceptor.req ", "e = " + e.getMessage(), "");
        }
        Request finalRequest = addHeaderReq == null ? request : addHeaderReq;
        return chain.proceed(finalRequest).map(new Func1<Response, Response>() {
            @Override
            public Response call(Response response) {
                Response processed = null;
                try {
                    processed = processResponse(MtLongInterceptor.this, response, finalRequest);
                } catch (Throwable e) {
                    com.alipay.sdk.m.u.b_2.y("MTLongInterceptor.resp ",
                            "e = " + e.getMessage(), "");
                }
                // A Throwable in processResponse leaves processed null, and the original response
                // is passed on.
                if (processed != null) {
                    return processed;
                } else {
                    return response;
                }
            }
        });
    }
}

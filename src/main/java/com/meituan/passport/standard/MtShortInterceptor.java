/*
 * Does the same request marking and response handling for OkHttp: addAuthHeaders adds mtcp-version
 * and a token or token-name header, chain.proceed sends it, and processResponse tags the response
 * with mtcp-ct-handle and may call PassportUtils.tryToLogout for an auth error whose request token
 * equals the current token. Unlike MtLongInterceptor, the response is processed only when
 * addAuthHeaders returned a request. Each exit of both helpers reports elapsed time through
 * PassportUtils.
 */
package com.meituan.passport.standard;

import android.text.TextUtils;

import com.alipay.sdk.deviceid.CommonUtils2;
import com.meituan.passport.standard.utils.StandardHornManager;
import com.meituan.passport.standard.utils.StdMonitorReporter;

import java.io.IOException;

import okhttp3.Headers;
import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

public final class MtShortInterceptor implements Interceptor {
    /**
     * Checks in order: mtcp-status, request mtcp-version, an existing mtcp-ct-handle, then the
     * oversize codes, then auth errors; newResp starts as the input, so early exits report on the
     * unchanged response.
     */
    public final Response processResponse(Response response, Request request) {
        Response newResp = response;
        long start = System.nanoTime();
        Headers headers = response.headers();
        if (headers == null) {
            PassportUtils.reportResponseCost(response, start, "header_is_null", false);
            return response;
        }

        if (TextUtils.isEmpty(headers.get("mtcp-status"))) {
            PassportUtils.reportResponseCost(newResp, start, "未命中标准化", false);
            return response;
        }

        Headers headers1 = request.headers();
        // When the request has no headers object this check is skipped and processing continues.
        if (headers1 != null) {
            if (TextUtils.isEmpty(headers1.get("mtcp-version"))) {
                PassportUtils.reportResponseCost(newResp, start, "未命中标准化", false);
                return response;
            }
        }

        // A non-empty mtcp-ct-handle means an earlier pass already handled this response; the
        // builder adds it below for that reason.
        if (!TextUtils.isEmpty(headers.get("mtcp-ct-handle"))) {
            PassportUtils.reportResponseCost(newResp, start, "标准化请求已处理", true);
            return response;
        }

        Response.Builder builder = response.newBuilder();
        builder.addHeader("mtcp-ct-handle", "1");
        String url = request.url().toString();
        // 400 and 431 are reported as oversize and returned before the logout check.
        if (response.code() == 400 || response.code() == 431) {
            com.alipay.sdk.m.u.b_2.y("MTShortInterceptor.resp",
                    "," + "resp.statusCode() = " + response.code(), "url = " + url);
            StdMonitorReporter.reportRequestOversize(response.code(), PassportUtils.getHostAndPath(url), "短链");
            newResp = builder.build();
            PassportUtils.reportResponseCost(newResp, start, "请求超长", true);
            return newResp;
        }
        // Check if need logout
        String errorCode = headers.get("mtcp-error-code");
        if (InterceptorProviderImpl.authErrorCodes.contains(errorCode)) {
            Headers headers2 = request.headers();
            // Reads the token from the header named by mtcp-tn, or from mtcp-token when mtcp-tn is
            // empty.
            String tokenInRequest = "";
            if (headers2 != null) {
                String tn =  headers2.get("mtcp-tn");
                if (!TextUtils.isEmpty(tn)) {
                    tokenInRequest = headers2.get(tn);
                } else {
                    tokenInRequest = headers2.get("mtcp-token");
                }
            }
            // Check current token empty
            String curToken = CommonUtils2.getToken();
            // An empty current token means already logged out, so nothing further is done.
            if (TextUtils.isEmpty(curToken)) {
                newResp = builder.build();
                PassportUtils.reportResponseCost(newResp, start, "已退登", true);
                return newResp;
            } else {// Check (token in request) == Check(current token)
                // A request sent with a different token must not log out the current session.
                if (!TextUtils.equals(tokenInRequest, curToken)) {
                    com.alipay.sdk.m.u.b_2.y("MTShortInterceptor.resp",
                            ",不退登,token不一致,", "url = " + url);
                    newResp = builder.build();
                    PassportUtils.reportResponseCost(newResp, start, "不退登,token不一致", true);
                    return newResp;
                }
                // Handle the reaction given in the response header
                boolean showDlg = PassportUtils.tryToLogout(headers.get("mtcp-reaction"), url, errorCode, "短链");
                newResp = builder.build();
                PassportUtils.reportResponseCost(newResp, start, showDlg ? "退登弹窗" : "退登不弹窗", true);
                return newResp;
            }
        } else {
            newResp = builder.build();
            PassportUtils.reportResponseCost(newResp, start, "不退登,非鉴权失败", true);
            return newResp;
        }
    }

    /**
     * Exits unchanged when the switch is off, mtcp-version is already set, or the URL is not
     * selected; otherwise adds mtcp-version=1 and one credential header if a token exists.
     */
    public final Request addAuthHeaders(Request request) {
        long start = System.nanoTime();
        if (!StandardHornManager.isEnabled()) {
            PassportUtils.reportRequestCost(request, start, false);
            return request;
        }
        Headers headers = request.headers();
        // The isEmpty check covers both a missing and an empty mtcp-version.
        if (!TextUtils.isEmpty(headers.get("mtcp-version"))) {
            PassportUtils.reportRequestCost(request, start, false);
            return request;
        }
        String url = request.url().toString();
        boolean shouldHandleUrl = StandardHornManager.shouldHandleUrl(url);
        if (!shouldHandleUrl) {
            PassportUtils.reportRequestCost(request, start, false);
            return request;
        }

        Request.Builder builder = request.newBuilder();
        builder.addHeader("mtcp-version", "1");
        String token = CommonUtils2.getToken();
        if (TextUtils.isEmpty(token)) {
            Request result = builder.build();
            PassportUtils.reportRequestCost(result, start, true);
            return result;
        }
        boolean tokenNameAdded = false;
        if (StandardHornManager.isEnableCTN()) {
            // Walks headers by index because names can repeat; the first header whose value equals
            // the token supplies the name.
            for (int i = 0; i < headers.size(); i++) {
                if (TextUtils.equals(headers.value(i), token)) {
                    tokenNameAdded = true;
                    builder.addHeader("mtcp-tn", headers.name(i));
                    break;
                }
            }
        }
        if (!tokenNameAdded) {
            builder.addHeader("mtcp-token", token);
        }
        Request result = builder.build();
        PassportUtils.reportRequestCost(result, start, true);
        return result;
    }

    @Override
    public final Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        Request addHeaderReq = null;
        try {
            addHeaderReq = addAuthHeaders(request);
        } catch (Throwable e) {
            com.alipay.sdk.m.u.b_2.y("MTShortInterceptor.req", "e = " + e.getMessage(), "");
        }
        if (addHeaderReq == null) {
            return chain.proceed(request);
        } else {
            Response response = chain.proceed(addHeaderReq);
            Response processed = null;
            try {
                processed = processResponse(response, addHeaderReq);
            } catch (Throwable e) {
                com.alipay.sdk.m.u.b_2.y("MTShortInterceptor.resp", "e = " + e.getMessage(), "");
            }

            // A Throwable in processResponse leaves processed null, and the raw response is
            // returned.
            if (processed != null) {
                return processed;
            } else {
                return response;
            }
        }
    }
}

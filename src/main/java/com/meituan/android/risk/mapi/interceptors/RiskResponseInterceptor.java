/*
 * Inspects each returned mapi response, reports bad responses and mapped HTTP error codes to
 * RiskMonitor, then decides whether the response is a verification interception. A 418 response
 * with a sec-yoda-check header of true, a JSON or absent content type, and a body carrying
 * yodaCode 406, yodaReady native and a requestCode starts a dialog through
 * YodaConfirm.interceptConfirm. The YodaRetryListener for that dialog is kept in listeners under
 * the requestCode until the dialog ends. A 452 body is parsed for code and requestCode but never
 * starts a dialog. The handler built here on the main looper is the one YodaRetryListener uses to
 * re-send the request.
 */
package com.meituan.android.risk.mapi.interceptors;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.dianping.dataservice.mapi.d_2;
import com.dianping.dataservice.mapi.e_2;
import com.dianping.dataservice.mapi.f;
import com.meituan.android.common.dfingerprint.DFPConfigs;
import com.meituan.android.common.dfingerprint.network.ContentType;
import com.meituan.android.risk.mapi.bean.YodaResponse;
import com.meituan.android.risk.mtretrofit.monitor.report.RiskMonitor;
import com.meituan.android.yoda.YodaConfirm;
import com.meituan.android.yoda.YodaResponseListener;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 在mapi框架请求返回时，根据返回内容做出判定，拉起验证弹窗，并上报异常状态码
 */
public final class RiskResponseInterceptor implements com.dianping.dataservice.mapi.interceptors.c_2.e_2 {

    public final Context context;
    /**
     * Keyed by requestCode; a repeated code replaces the earlier listener, and YodaRetryListener
     * removes its entry in each of its callbacks.
     */
    public HashMap<String, YodaResponseListener> listeners;
    public Handler handler = null;

    public RiskResponseInterceptor(Context context) {
        this.context = context;
        this.listeners = new HashMap<>();
        handler = new Handler(Looper.getMainLooper());
    }

    /**
     * Returns true only when the response is taken over here, by starting a dialog or by calling
     * listener.onRequestFailed; every other path returns false.
     */
    @Override
    public final boolean a(f service, d_2 request, com.dianping.dataservice.d_2 listener, e_2 response) {
        // The response must be this implementation type, otherwise the cast throws
        // ClassCastException before any reporting.
        com.dianping.dataservice.http.impl.a_2 impl = (com.dianping.dataservice.http.impl.a_2) response;

        List<com.dianping.apache.http.a_2> nameValuePairList = impl.b();
        // 没有响应头，或请求失败（>=400）且没有结果时上报
        if (nameValuePairList == null || (impl.statusCode() >= 400 && impl.result() == null)) {
            RiskMonitor.reportUrl("risk_response_bad", 900, request != null ? request.url() : "");
        }
        // Reports below use an empty URL when request is null.
        String url = (request != null) ? request.url() : "";

        // 根据响应状态码换算需要上报的错误码
        int errCode = 0;
        // Listed statuses map to report codes with a leading 1, e.g. 302 to 1302 and 418 to 1418,
        // while 403 is refined from its headers; any other status leaves errCode at 0, so nothing
        // is reported.
        switch (impl.statusCode()) {

            case 302:
                errCode = 1302;
                break;

            case 403:    // 如果是一个 403 错误，拿到错误具体原因
                errCode = 14031;
                try {
                    int errorTag = 0;
                    List<com.dianping.apache.http.a_2> headers = impl.b();
                    if (headers != null) {
                        Iterator<com.dianping.apache.http.a_2> iterator = headers.iterator();
                        while (iterator.hasNext()) {
                            com.dianping.apache.http.a_2 header = iterator.next();
                            if (header != null) {
                                // Each name is compared in exactly two spellings: X-UFE-Forbidden
                                // gives 1403 and X-Forbid-Reason gives 14030. The loop never stops
                                // early, so the last matching header decides, e.g.
                                // [x-forbid-reason, X-UFE-Forbidden] yields 1403.
                                if (!"x-ufe-forbidden".equals(header.getName()) && !"X-UFE-Forbidden".equals(header.getName())) {
                                    if ("x-forbid-reason".equals(header.getName()) || "X-Forbid-Reason".equals(header.getName())) {
                                        errorTag = 14030;
                                    }
                                } else {
                                    errorTag = 1403;
                                }
                            }
                        }
                        // With no matching header the default 14031 is kept; a null list also
                        // leaves errCode at 14031 because it was set before the try.
                        if (errorTag == 0) {
                            errorTag = 14031;
                        }
                        errCode = errorTag;
                    }
                } catch (Exception e) {
                }
                break;
            case 414:
                errCode = 1414;
                break;
            case 418:
                errCode = 1418;
                break;
            case 431:
                errCode = 1431;
                break;
            default:
                break;
        }
        if (errCode != 0) {
            // 上报错误码
            RiskMonitor.reportUrl("risk_http_error_code", errCode, url);
        }
        // A fresh instance has code -1 and no requestCode, so it fails isValid unless a branch
        // below fills it.
        YodaResponse yodaResponse = new YodaResponse();
        yodaResponse.statusCode = impl.statusCode();
        if (yodaResponse.statusCode == 452) {
            // 尝试解析response，提取requestCode
            try {
                // The body comes from message().c() on the response cast to another implementation
                // type; if code is missing, getInt throws and requestCode and code both stay
                // unset, since requestCode is assigned after getInt.
                JSONObject body = new JSONObject(((com.dianping.dataservice.mapi.impl.a_2) response).message().c());
                JSONObject customData = body.optJSONObject("customData");
                // optString yields an empty string when customData has no requestCode.
                String requestCode = customData != null ? customData.optString("requestCode") : null;
                int code = body.getInt("code");
                yodaResponse.requestCode = requestCode;
                yodaResponse.code = code;
            } catch (JSONException e) {
                // ignore
            }
        } else {
            // 根据sec-yoda-check响应头判断是否是yoda验证拦截
            try {
                String yodaCheck = "";
                String contentType = null;
                // Names match ignoring case and the last occurrence of each header wins; a null
                // list leaves yodaCheck empty, so no interception is detected.
                if (nameValuePairList != null) {
                    Iterator<com.dianping.apache.http.a_2> iterator = nameValuePairList.iterator();
                    while (iterator.hasNext()) {
                        com.dianping.apache.http.a_2 headerx = iterator.next();
                        if (headerx != null) {
                            if (headerx.getName().equalsIgnoreCase("sec-yoda-check")) {
                                yodaCheck = headerx.getValue();
                            }
                            if (headerx.getName().equalsIgnoreCase("Content-Type")) {
                                contentType = headerx.getValue();
                            }
                        }
                    }
                }
                // 判断是否是yoda验证拦截
                if (yodaCheck.equalsIgnoreCase("true") &&
                        (TextUtils.isEmpty(contentType) || contentType.contains(DFPConfigs.
                                getContentType(ContentType.application_json)))) {
                    // 解析当前的响应，获取需要的参数
                    com.dianping.dataservice.mapi.impl.a_2 responseImpl = (com.dianping.dataservice.mapi.impl.a_2) response;
                    // parse returns null for any body it rejects, which leads to the
                    // risk_parse_mtsi_fail report and a false return below.
                    yodaResponse = YodaResponse.parse(responseImpl.message().c());
                    if (yodaResponse != null) {
                        // parse leaves statusCode at 0, so the real status is copied back for the
                        // 418 check.
                        yodaResponse.statusCode = impl.statusCode();
                    }
                }
            } catch (Exception e) {
                // ignore
            }
        }
        // 解析yoda响应失败
        if (yodaResponse == null) {
            RiskMonitor.report("risk_parse_mtsi_fail", 900, 0L, 100);
            return false;
        }
        // Calls request.d() for a 452 when d_2.b().s() is true; that response still returns false
        // below.
        if (yodaResponse.statusCode == 452 && com.dianping.dataservice.mapi.utils.d_2.b().s()) {
            request.d();
        }
        // Only 418 can start a dialog; e.g. a 452 parsed above, or a 200 with a valid yoda body,
        // returns false here.
        if (yodaResponse.statusCode != 418) {
            // 不拦截
            return false;
        }
        // 解析成功，尝试拉起弹窗
        if (yodaResponse.isValid()) {
            // 拉起验证弹窗，验证通过后重新发起请求
            final YodaRetryListener listener1 = new YodaRetryListener(this, service, request, listener, response);
            YodaConfirm.interceptConfirm(context, yodaResponse.requestCode, listener1);
            // 按requestCode缓存监听
            listeners.put(yodaResponse.requestCode, listener1);
        } else {
            RiskMonitor.report("risk_parse_mtsi_fail", 900, 0L, 100);
            // A 418 that is not a valid interception, such as one without the sec-yoda-check
            // header, fails the request through its callback and still returns true.
            listener.onRequestFailed(request, response);
        }
        return true;
    }
}

/*
 * Times API calls and reports them to LongTailMonitor. When neither the API_ERROR nor the
 * API_TIMEOUT event is enabled, or the URL lacks "api/c", the request passes through untouched.
 * Otherwise the interceptor records start and end times around chain.proceed and builds one
 * parameter map. A 2xx response is posted as an API_TIMEOUT value event carrying the elapsed
 * milliseconds, and any other status is posted as an API_ERROR event.
 */
package com.meituan.retail.app.android.network.interceptors;

import android.util.ArrayMap;

import com.meituan.retail.common.longtail.LongTailMonitor;
import com.meituan.retail.common.longtail.RETLongTailEventType;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.sankuai.meituan.retrofit2.Interceptor2;
import com.sankuai.meituan.retrofit2.Request;
import com.sankuai.meituan.retrofit2.raw.RawResponse;

import java.io.IOException;

public final class ApiMonitorInterceptor implements Interceptor2 {
    /**
     * Checked by every PatchProxy.isSupport call in this class; when it reports support, the call
     * goes through PatchProxy.accessDispatch and the body below is skipped.
     */
    public static ChangeQuickRedirect changeQuickRedirect;

    @Override
    public final RawResponse intercept(Chain chain) throws IOException {
        if (PatchProxy.isSupport(new Object[] { chain }, this, changeQuickRedirect,
                12419902)) {
            return (RawResponse) PatchProxy.accessDispatch(new Object[] { chain }, this,
                    changeQuickRedirect, 12419902);
        }
        // Both event types are checked up front, so a request pays for timing and map building
        // only when at least one of them could be posted.
        if (!LongTailMonitor.getInstance().isEventEnabled(RETLongTailEventType.API_ERROR)
                && !LongTailMonitor.getInstance().isEventEnabled(RETLongTailEventType.API_TIMEOUT)) {
            return chain.proceed(chain.request());
        }
        // The clock is read before the URL check, but the time is only used on the monitored path,
        // so the measured span covers building the request and the whole downstream chain.
        long startTime = System.currentTimeMillis();
        Request request = chain.request();
        Request.Builder builder = request.newBuilder();
        String requestUrl = request.url();
        // This is a substring test on the full URL, query included, so "api/c" appearing anywhere
        // in the URL qualifies the request.
        if (!requestUrl.contains("api/c")) {
            return chain.proceed(chain.request());
        }
        RawResponse response = chain.proceed(builder.build());
        long endTime = System.currentTimeMillis();
        long consumeTime = endTime - startTime;
        // A null response is returned without reporting anything; an IOException from proceed
        // skips reporting and propagates to the caller.
        if (response != null) {
            int code = response.code();
            ArrayMap<String, String> param = new ArrayMap<String, String>();
            param.put("statusCode", String.valueOf(code));
            param.put("method", request.method());
            param.put("startTime", String.valueOf(startTime));
            param.put("endTime", String.valueOf(endTime));
            // The difference of the two wall-clock readings, for example start 1000 and end 1250
            // give "250".
            param.put("elapseTime", String.valueOf(consumeTime));
            param.put("url", requestUrl);
            param.put("requestUrl", requestUrl.split("\\?", 2)[0]);
            if (code >= 200 && code < 300) {
                /**
                 * onSuccess
                 */
                if (PatchProxy.isSupport(new Object[] { param, consumeTime }, this,
                        changeQuickRedirect, 11485935)) {
                    PatchProxy.accessDispatch(new Object[] { param, consumeTime }, this,
                            changeQuickRedirect, 11485935);
                } else {
                    // The enable flag is read again because it may have changed while the request
                    // was in flight.
                    if (LongTailMonitor.getInstance()
                            .isEventEnabled(RETLongTailEventType.API_TIMEOUT)) {
                        LongTailMonitor.getInstance()
                                .postEventWithValue(RETLongTailEventType.API_TIMEOUT, param,
                                        consumeTime);
                    }
                }
            } else {
                /**
                 * onError
                 */
                if (PatchProxy.isSupport(new Object[] { param }, this,
                        changeQuickRedirect, 9164718)) {
                    PatchProxy.accessDispatch(new Object[] { param }, this,
                            changeQuickRedirect, 9164718);
                } else {
                    // Any non-2xx code, including 3xx and 5xx, is reported here, without the
                    // elapsed time as a separate value.
                    if (LongTailMonitor.getInstance()
                            .isEventEnabled(RETLongTailEventType.API_ERROR)) {
                        LongTailMonitor.getInstance()
                                .postEvent(RETLongTailEventType.API_ERROR, param);
                    }
                }
            }
        }
        return response;
    }
}

/*
 * Reports per-request network metrics. intercept lets the chain proceed, then maps over the
 * response to build a command name, request and response byte estimates, extra fields as JSON and
 * a report URL. It passes these, with the response's tunnel, source, timing and ip, to the
 * monitor's pvCat. The same response object is returned whatever happens in reporting.
 */
package com.sankuai.meituan.mapfoundation.starship.interceptor;

import android.content.Context;
import android.net.Uri;

import com.dianping.nvnetwork.Request;
import com.dianping.nvnetwork.Response;
import com.dianping.nvnetwork.RxInterceptor;

import java.io.InputStream;
import java.util.Map;
import java.util.Set;

import org.json.JSONObject;

import rx.Observable;
import rx.functions.Func1;

public final class CatReportInterceptor implements StarshipInterceptor {
    /**
     * Created in the constructor and shared by every response this interceptor reports.
     */
    public StarshipMonitor monitor;

    public CatReportInterceptor(Context context, int appid, String unionid) {
        monitor = new StarshipMonitor(context, appid, unionid);
    }

    @Override
    public Observable<Response> intercept(final RxInterceptor.Chain chain) {
        final Request request = chain.request();
        return chain.proceed(request).map(new Func1<Response, Response>() {
            @Override
            public Response call(final Response response) {
                // Cached responses are not reported; any exception while building the report is
                // printed and dropped, so the response still reaches the caller.
                if (!response.isCache()) {
                    try {
                        int statusCode = response.statusCode();
                        // Statuses 204 and 205 are replaced by fixed report codes; other statuses
                        // pass as they are.
                        if (statusCode == 204) {
                            statusCode = 7980204;
                        } else if (statusCode == 205) {
                            statusCode = 7980205;
                        }
                        String catCommand = request.catCommand();
                        if (catCommand == null || catCommand.isEmpty()) {
                            Uri uri = Uri.parse(request.url());
                            catCommand = uri.getHost() + uri.getPath();
                        }

                        InputStream inputStream = request.input();
                        // Rewinds the body stream to its mark so that available() is counted from
                        // there; streams without mark support are measured as they are.
                        if (inputStream != null && inputStream.markSupported()) {
                            inputStream.reset();
                        }

                        // Request size is an estimate: available body bytes, plus header bytes,
                        // plus the URL's bytes in the platform default charset.
                        int requestBytes = (inputStream != null ? inputStream.available() : 0)
                                + estimateSize(CatReportInterceptor.this, request.headers())
                                + request.url().getBytes().length;
                        int responseBytes = (response.result() != null ? response.result().length : 0)
                                + estimateSize(CatReportInterceptor.this, response.headers());

                        String jsonStr = "";
                        Map<String, String> reportMap = request.getCatExtendMap();
                        // Extra fields become one JSON object string; a null or empty map sends
                        // the empty string.
                        if (reportMap != null && !reportMap.isEmpty()) {
                            JSONObject reportJsonObj = new JSONObject();
                            Set<String> keys = reportMap.keySet();
                            for (String key : keys) {
                                reportJsonObj.put(key, reportMap.get(key));
                            }
                            jsonStr = reportJsonObj.toString();
                        }

                        // preload route
                        String reportUrl = request.url();
                        // Any URL containing the substring render=0 has every occurrence of its
                        // host text replaced by the fixed preload host.
                        if (reportUrl.contains("render=0")) {
                            String originUrl = Uri.parse(request.url()).getHost();
                            String replaceStr = "maprender-preload.example";
                            reportUrl = reportUrl.replace(originUrl, replaceStr);
                        }

                        monitor.pvCat(0, catCommand, 0,
                                response.tunnel,
                                response.source,
                                statusCode,
                                requestBytes,
                                responseBytes,
                                (int) response.getTimeInterval(),
                                response.ip,
                                jsonStr,
                                request.samplingRate(),
                                reportUrl,
                                response.originalUrl(),
                                request.method(),
                                request.headers(),
                                response.headers(),
                                null,
                                "");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                return response;
            }
        });
    }

    /**
     * Byte length of all keys and values joined, e.g. {a=bc} gives abc, 3 bytes; a null value adds
     * the text null, and a null or empty map gives 0.
     */
    public static int estimateSize(CatReportInterceptor interceptor, Map<String, String> map) {
        if (map == null || map.size() == 0) {
            return 0;
        }
        StringBuilder sb = new StringBuilder();
        Set<String> keys = map.keySet();
        for (String key : keys) {
            sb.append(key).append(map.get(key));
        }
        return sb.toString().getBytes().length;
    }
}

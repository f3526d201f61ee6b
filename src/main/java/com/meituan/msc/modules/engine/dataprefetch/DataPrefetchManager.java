/*
 * Turns a prefetch URL config plus runtime parameters into one network request and hands it to the
 * MSI bridge. prefetchAsync queues the work on a shared executor. doPrefetch then resolves
 * template variables in the URL path, query, headers and JSON body through PrefetchTemplateParser,
 * and lays per-URL settings over the shared ones. It then calls sendMsiRequest, which serializes
 * the request with the strict-boolean Gson and invokes the bridge. The marker hears onEnd, onData
 * and onStart, then onSuccess or onFail. Failures before sending use code 1020, and bridge
 * failures use 1030.
 */
package com.meituan.msc.modules.engine.dataprefetch;

import android.net.Uri;
import android.text.TextUtils;

import androidx.annotation.Keep;
import androidx.annotation.NonNull;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;
import com.google.gson.reflect.TypeToken;
import com.meituan.msc.common.utils.IntConstants;
import com.meituan.msc.lib.interfaces.prefetch.PrefetchParam;
import com.meituan.msc.lib.interfaces.prefetch.PrefetchURLConfig;
import com.meituan.msc.modules.engine.dataprefetch.msi.MSIApiRequest;
import com.meituan.msc.modules.engine.dataprefetch.msi.MSIApiResponse;
import com.meituan.msc.modules.engine.dataprefetch.msi.MSINetRequestParam;
import com.meituan.msc.modules.msi.MSIManagerModule;
import com.meituan.msc.modules.reporter.MSCLogger;
import com.meituan.msi.MsiBridge;
import com.meituan.msi.api.MsiApiCallback;
import com.meituan.msi.bean.EventRecord;
import com.sankuai.android.jarvis.Jarvis;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.concurrent.ScheduledExecutorService;

/**
 * 动态预拉预加载 Manager
 */
public class DataPrefetchManager {
    /**
     * Used both to serialize requests and to parse responses. Because the adapter is registered
     * for primitive boolean, a non-boolean token in such a field throws instead of being coerced.
     */
    public static final Gson gson = new GsonBuilder().registerTypeAdapter(boolean.class, new BooleanTypeAdapter()).create();

    /**
     * Static, so every manager instance queues onto the same pool, which is created with one core
     * thread.
     */
    public static ScheduledExecutorService prefetchExecutor = Jarvis.newScheduledThreadPool("msc-dynamic-data-prefetch-request", 1);

    public MsiBridge msiBridge;

    /**
     * Supplies per-request task ids; values span the whole int range, negatives included.
     */
    public Random random = new Random();

    public DataPrefetchManager(@NonNull MSIManagerModule msiManagerModule) {

        // The bridge is fetched once here, and every later request goes through it.
        this.msiBridge = msiManagerModule.getMsiBridge();
    }

    /**
     * url解析，将变量替换成真实值
     *
     * @param url    解析的url
     * @param params 参数
     * @return 解析后结果
     */
    @Keep
    private String resolveUrlPath(String url, List<PrefetchParam> params, PrefetchURLConfig configUrl) {
        // A null or empty url is returned unchanged.
        if (TextUtils.isEmpty(url)) {
            return url;
        }
        String host = "";
        String path = url;
        int index = url.indexOf("//");
        if (index > 0) {
            path = url.substring(index + 2);
            host = url.substring(0, index + 2);
        }

        // String.split drops trailing empty strings, so a trailing slash does not survive.
        String[] paths = path.split("/");

        if (paths != null && paths.length > 0) {
            StringBuilder stringBuilder = new StringBuilder();
            if (!TextUtils.isEmpty(host)) {
                stringBuilder.append(host);
            }

            int index2 = 0;
            for (int i = 0; i < paths.length; i++) {
                // Every segment, the host name included, must be free of the optional marker. One
                // bad segment aborts the whole prefetch through the exception.
                if (!PrefetchTemplateParser.isNotOptional(paths[i])) {
                    //path 模板参数不能使用可选标记（问号），需要语法检查
                    throw new MSCDynamicParserException("parser param failed, path can not use option :" + paths[i]);
                }
                String resParam = PrefetchTemplateParser.resolveTemplateToString(paths[i], params, configUrl);
                // A segment that resolves to empty is dropped along with its separator, so "a/t/b"
                // with t resolving to empty becomes "a/b". index2 counts the segments written, so
                // no slash is added straight after the host.
                if (!TextUtils.isEmpty(resParam)) {
                    if (index2 > 0) {
                        stringBuilder.append("/");
                    }
                    stringBuilder.append(resParam);
                    index2++;
                }
            }

            url = stringBuilder.toString();
        }
        return url;
    }

    /**
     * 解析的query内容
     *
     * @param uri 解析
     * @return 解析后query结果
     * @throws MSCDynamicParserException 解析异常
     */
    @Keep
    private Map<String, String> resolveUrlQuery(@NonNull Uri uri, List<PrefetchParam> params, PrefetchURLConfig configUrl) throws MSCDynamicParserException {
        // Starts as an empty map, so callers never receive null.
        Map<String, String> query = new HashMap<>();
        Set<String> uriQuery = uri.getQueryParameterNames();
        // Query values already present in the URL are resolved as templates, and a parameter whose
        // value resolves to empty is omitted.
        if (uriQuery != null && uriQuery.size() > 0) {
            query = new HashMap<>();
            for (String key : uriQuery) {
                String value = PrefetchTemplateParser.resolveTemplateToString(uri.getQueryParameter(key), params, configUrl);
                if (!TextUtils.isEmpty(value)) {
                    query.put(key, value);
                }
            }
        }

        // When the config carries its own query, the map is rebuilt from that alone. Query
        // parameters from the URL resolved above are then discarded rather than merged.
        if (configUrl != null && configUrl.query != null && configUrl.query.size() > 0) {
            query = new HashMap<>();

            Set<Map.Entry<String, String>> queryEntrySet = configUrl.query.entrySet();
            for (Map.Entry<String, String> item : queryEntrySet) {
                String value = PrefetchTemplateParser.resolveTemplateToString(item.getValue(), params, configUrl);
                if (!TextUtils.isEmpty(value)) {
                    query.put(item.getKey(), value);
                }
            }
        }

        return query;
    }

    /**
     * Recursively copies a JSON tree, resolving each string leaf as a template. A null leaf result
     * removes that key or array element. An object with no entries becomes null and is removed
     * from its parent, while an empty array is kept. Example: {"id":t,"x":{}}, where the string t
     * resolves to Integer 7, yields {"id":7}.
     */
    public final JsonElement resolveJsonElement(JsonElement data, List<PrefetchParam> params, PrefetchURLConfig configUrl) {
        if (data == null) {
            return null;
        }

        if (data instanceof JsonObject) {
            JsonObject dataObj = (JsonObject) data;
            Set<Map.Entry<String, JsonElement>> entrySet = dataObj.entrySet();
            if (entrySet == null || entrySet.size() <= 0) {
                return null;
            }
            JsonObject newDataObj = new JsonObject();
            for (Map.Entry<String, JsonElement> entry : entrySet) {
                JsonElement newElement = resolveJsonElement(entry.getValue(), params, configUrl);
                if (newElement != null) {
                    newDataObj.add(entry.getKey(), newElement);
                }
            }
            return newDataObj;
        } else if (data instanceof JsonArray) {
            JsonArray dataObj = (JsonArray) data;
            JsonArray newDataArray = new JsonArray();
            for (JsonElement element : dataObj) {
                JsonElement newElement = resolveJsonElement(element, params, configUrl);
                if (newElement != null) {
                    newDataArray.add(newElement);
                }
            }
            return newDataArray;
        } else {
            if (data.isJsonPrimitive()) {
                JsonPrimitive jsonPrimitive = data.getAsJsonPrimitive();
                if (jsonPrimitive.isString()) {
                    String content = data.getAsString();
                    // The parser can return a typed value, so a template string may become a
                    // number or boolean in the body. Unknown types fall back to toString.
                    Object val = PrefetchTemplateParser.resolveTemplate(content, params, configUrl);
                    if (val == null) {
                        return null;
                    } else {
                        if (val instanceof Double) {
                            return new JsonPrimitive((double) val);
                        } else if (val instanceof Integer) {
                            return new JsonPrimitive((int) val);
                        } else if (val instanceof Boolean) {
                            return new JsonPrimitive((boolean) val);
                        } else if (val instanceof String) {
                            return new JsonPrimitive((String) val);
                        } else if (val instanceof Long) {
                            return new JsonPrimitive((long) val);
                        } else {
                            return new JsonPrimitive(val.toString());
                        }
                    }
                }
            }
            // Non-string primitives and JSON null are copied as they are.
            return data.deepCopy();
        }
    }

    /**
     * Returns null for absent or empty headers; a header whose value resolves to empty is left
     * out.
     */
    public final Map<String, String> resolveHeaders(Map<String, String> header, List<PrefetchParam> params, PrefetchURLConfig configUrl) {
        if (header == null || header.size() == 0) {
            return null;
        }
        Map<String, String> newHeaders = new HashMap<>();
        Set<Map.Entry<String, String>> entrySet = header.entrySet();
        for (Map.Entry<String, String> item : entrySet) {
            String key = item.getKey();
            String value = PrefetchTemplateParser.resolveTemplateToString(item.getValue(), params, configUrl);
            if (!TextUtils.isEmpty(value)) {
                newHeaders.put(key, value);
            }
        }
        return newHeaders;
    }

    public final void doPrefetch(String url, PrefetchURLConfig urlConfig, DataPrefetchConfig.PrefetchSharedConfig sharedConfig, List<PrefetchParam> params, PrefetchMarker marker) {
        try {

            if (marker != null) {
                ((PrefetchMarkerImpl) marker).onEnd();
            }
            int position = IntConstants.DEFAULT;

            // The query is read from the URI built on the resolved path. It is then cleared from
            // the builder and rebuilt from the resolved map.
            Uri uri = Uri.parse(resolveUrlPath(url, params, urlConfig));
            MSCLogger.log("MSCDynamicDataPrefetch", " Start  resolveUrlQuery");
            Map<String, String> queryMap = resolveUrlQuery(uri, params, urlConfig);
            MSCLogger.log("MSCDynamicDataPrefetch", " Start  resolveUrlPath");
            Uri.Builder uriBuilder = uri.buildUpon();
            uriBuilder.clearQuery();
            // onData receives the request URL without any query string.
            if (marker != null) {
                ((PrefetchMarkerImpl) marker).onData(uriBuilder.build().toString());
            }
            // queryMap is at worst empty, never null, and empty values were already filtered out.
            if (queryMap != null && queryMap.size() > 0) {
                Set<String> querySet = queryMap.keySet();
                for (String key : querySet) {
                    String res = queryMap.get(key);
                    if (!TextUtils.isEmpty(res)) {
                        uriBuilder.appendQueryParameter(key, res);
                    }
                }
            }

            String requestUrl = uriBuilder.build().toString();

            MSCLogger.log("MSCDynamicDataPrefetch", " Start  resolveHeader");
            Map<String, String> newHeaders = resolveHeaders(urlConfig.header, params, urlConfig);
            MSCLogger.log("MSCDynamicDataPrefetch", " Start  resolveData");
            JsonElement dataJsonElement = resolveJsonElement(urlConfig.data, params, urlConfig);
            position = IntConstants.DEFAULT;

            final HashMap<String, Object> msiMtInfo = new HashMap<>();
            List<String> colorTag = null;
            // Per-URL color tags take precedence over shared ones. With neither present, _mt is
            // left unset.
            if (urlConfig.colorTags != null) {
                colorTag = urlConfig.colorTags;
            } else if (sharedConfig != null) {
                colorTag = sharedConfig.colorTags;
            }
            if (colorTag != null) {
                msiMtInfo.put("colorTags", colorTag);
            }
            MSINetRequestParam requestParam = new MSINetRequestParam();
            requestParam.url = requestUrl;
            requestParam.data = dataJsonElement;
            requestParam.header = newHeaders;
            requestParam.method = urlConfig.method;

            if (!msiMtInfo.isEmpty()) {
                requestParam._mt = msiMtInfo;
            }
            //默认不配置
            DataPrefetchConfig.RequestConfig requestConfig = sharedConfig != null ? sharedConfig.request : null;
            // Timeout precedence is the per-URL value first, then the shared request config. For
            // example, a null urlConfig.timeout with a shared value of 3000 gives 3000.
            Long timeout = urlConfig.timeout;
            if (timeout == null && requestConfig != null) {
                timeout = requestConfig.timeout;
            }
            // Zero or negative values leave the request default. intValue narrows the long, so a
            // value above Integer.MAX_VALUE wraps and may then fail the positive check.
            if (timeout != null && timeout.intValue() > 0) {
                requestParam.timeout = timeout.intValue();
            }

            // The three flags below share one precedence: a non-null per-URL value first, then the
            // shared request config, otherwise the param's own default.
            if (urlConfig.enableShark != null) {
                requestParam.enableShark = urlConfig.enableShark;
            } else if (requestConfig != null) {
                requestParam.enableShark = requestConfig.enableShark;
            }

            if (urlConfig.enableSecuritySign != null) {
                requestParam.mtSecuritySign = urlConfig.enableSecuritySign;
            } else if (requestConfig != null) {
                requestParam.mtSecuritySign = requestConfig.enableSecuritySign;
            }

            if (urlConfig.enableSecuritySiua != null) {
                requestParam.mtSecuritySiua = urlConfig.enableSecuritySiua;
            } else if (requestConfig != null) {
                requestParam.mtSecuritySiua = requestConfig.enableSecuritySiua;
            }
            MSCLogger.log("MSCDynamicDataPrefetch", " Start  sendMsiRequest");
            sendMsiRequest(requestParam, url, marker);
        } catch (Exception e) {
            if (marker != null) {
                String err = e.getMessage();
                ((PrefetchMarkerImpl) marker).onFail(1020, err);
            }
        }
    }

    /**
     * Wraps the param as a "request" API call and tags it with a random taskId. The call is
     * serialized to JSON and invoked on the bridge, and the callback below turns the bridge reply
     * into marker events.
     */
    public final void sendMsiRequest(MSINetRequestParam requestParam, String configUrl, PrefetchMarker marker) {
        MSIApiRequest request = MSIApiRequest.create("request", "default", requestParam);
        int taskId = random.nextInt();
        JsonObject innerArgs = new JsonObject();
        innerArgs.addProperty("taskId", taskId);
        request.setInnerArgs(innerArgs);
        String requestData = gson.toJson(request);
        MSCLogger.log("[PrefetchMsiModule@msiRequest]", "RequestData " + requestData);

        // onStart fires before invoke, so even a bridge that answers synchronously reports start
        // before success or failure.
        if (marker != null) {
            ((PrefetchMarkerImpl) marker).onStart();
        }

        int requestCode = IntConstants.DEFAULT;

        MsiApiCallback callback = new MsiApiCallback() {
            @Override
            public void onSuccess(Object response) {
                int requestCode = IntConstants.DEFAULT;
                MSCLogger.log("[PrefetchMsiModule@msiRequest]", " Success: " + response.toString());
                MSIApiResponse<JsonObject> apiResponse = null;
                // Only a String response is parsed. Any other object, or JSON that fails to parse,
                // reaches the marker as null data.
                if (response instanceof String) {
                    try {
                        apiResponse = fromJson((String) response, new TypeToken<MSIApiResponse<JsonObject>>() {
                        }.getType());
                    } catch (Exception e) {
                        // 解析失败时按无数据处理
                    }
                }

                // Only responseBody is forwarded; the other response fields are dropped.
                JsonObject data = apiResponse != null ? apiResponse.responseBody : null;
                if (marker != null) {
                    ((PrefetchMarkerImpl) marker).onSuccess(data);
                }
            }

            @Override
            public void onFail(Object error) {
                MSCLogger.log("[PrefetchMsiModule@msiRequest]", " Failed: " + error.toString());
                int code = IntConstants.DEFAULT;

                MSIApiResponse<String> apiResponse = null;
                // The error is parsed from its toString form. When that text is response JSON, its
                // statusMsg becomes the failure message; otherwise the raw text is used.
                String errMsg = error.toString();
                if (errMsg instanceof String) {
                    try {
                        apiResponse = fromJson(errMsg, new TypeToken<MSIApiResponse<String>>() {
                        }.getType());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                if (marker != null) {
                    if (apiResponse != null) {
                        ((PrefetchMarkerImpl) marker).onFail(1030, apiResponse.statusMsg);
                    } else {
                        ((PrefetchMarkerImpl) marker).onFail(1030, error.toString());
                    }
                }
            }
        };
        // The event record carries only the timestamp and the serialized request, with source and
        // extra left null.
        long time = System.currentTimeMillis();
        EventRecord record = new EventRecord();
        record.timestamp = time;
        record.requestData = requestData;
        record.source = null;
        record.extra = null;
        msiBridge.invoke(record, callback);
    }

    /**
     * 解析json内容为实体
     */
    public static <T> T fromJson(String json, Type typeOfT) {
        // Uses the shared Gson, so boolean fields in the target type must hold literal JSON
        // booleans.
        return gson.fromJson(json, typeOfT);
    }

    /**
     * Returns at once and runs the prefetch on prefetchExecutor. doPrefetch catches its own
     * exceptions and reports them through the marker.
     */
    public final void prefetchAsync(String url, PrefetchURLConfig urlConfig, DataPrefetchConfig.PrefetchSharedConfig sharedConfig, List<PrefetchParam> params, PrefetchMarker marker) {
        prefetchExecutor.submit(new Runnable() {
            @Override
            public void run() {
                int position = IntConstants.DEFAULT;
                doPrefetch(url, urlConfig, sharedConfig, params, marker);
            }
        });
    }
}

/*
 * Turns a JSON array of front-end report items into log entries and sends them in one batch to
 * BabelReporter2. Each item's category and type pick a branch: API duration and execute items are
 * sampled, exception items get a bundle name, cmetrics items go to the context's trace reporter
 * instead, and field items get container build metadata. Every remaining item then gets env and
 * page path tags, its tags become a plain map, and a Log is built from them. toMap and toList
 * convert JSON trees recursively into maps and lists.
 */
package com.meituan.msi.util;

import android.text.TextUtils;

import com.meituan.android.common.babel.BabelReporter2;
import com.meituan.android.common.kitefly.Log;
import com.meituan.msc.modules.api.msi.page.MsiPageContext;
import com.meituan.msi.bean.MsiContext;
import com.meituan.msi.context.ApiSampleContext;
import com.meituan.msi.defaultcontext.DefaultApiSampleContext;
import com.meituan.msi.metrics.MetricsTraceReporter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class ReportUtils {
    /**
     * Shared across calls for sampling; an item is kept when nextInt(10000) falls below the rate,
     * so rates count per 10000.
     */
    public static final Random random = new Random();

    public static void addBundleName(JSONObject tags, MsiContext msiContext) {
        // An existing bundle_name tag is kept, not overwritten.
        if (tags == null || msiContext == null || tags.has("bundle_name")) {
            return;
        }
        try {
            tags.put("bundle_name", msiContext.getContainerInfo().getBundleName());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public static void reportFeLogs(JSONArray reportList, MsiContext context) throws JSONException {
        if (reportList == null) {
            return;
        }
        List<Log> logs = new ArrayList<>(reportList.length());
        for (int i = 0; i < reportList.length(); i++) {
            JSONObject item = reportList.optJSONObject(i);
            if (item == null) {
                continue;
            }
            Log log = null;

            String reportChannel = item.optString("category");
            String tag = item.optString("type");
            JSONObject tags = item.optJSONObject("tags");

            // Stays -1 unless the duration branch samples locally; only a positive value later
            // writes $sr into the outgoing tags.
            int sampleRate = -1;
            String details = null;
            if ("prism-report-knb".equals(reportChannel) && "msi.api.duration".equals(tag)) {
                /**
                 * fe上报的api的调用耗时
                 */
                if (MsiFeConfig.isDurationReportDisabled()) {
                    continue;
                }
                if (tags != null) {
                    String scope = tags.optString("scope");
                    String apiName = tags.optString("name");
                    String feSampleRate = tags.optString("feSampleRate");
                    // Without a front-end rate the client samples itself, at 10 per 10000 by
                    // default, replaced by the container's per-scope, per-API rate when that rate
                    // lies within 0 to 10000.
                    if (TextUtils.isEmpty(feSampleRate)) {
                        // 默认10/10000
                        sampleRate = 10;
                        if (context != null && context.request != null) {
                            ApiSampleContext appContext = context.request.getContainerContext().getApiSampleContext();
                            if (appContext != null) {
                                int apiSr = ((DefaultApiSampleContext) appContext).getSampleRate(scope, apiName);
                                if (apiSr >= 0 && apiSr <= 10000) {
                                    sampleRate = apiSr;
                                }
                            }
                        }
                        // With rate 10, nextInt(10000) returns 0 to 9999 and only 0 to 9 pass, so
                        // about 0.1% of items are kept; a rate of 0 drops every item.
                        if (random.nextInt(10000) >= sampleRate) {
                            continue;
                        }
                    } else {
                        try {
                            // A front-end rate is passed through as $sr with no local sampling; a
                            // non-numeric string is printed and the item still goes on.
                            tags.put("$sr", Float.valueOf(feSampleRate));
                        } catch (NumberFormatException e) {
                            e.printStackTrace();
                        }
                    }
                    addBundleName(tags, context);
                }
            } else if ("prism-report-knb".equals(reportChannel) && "msi.api.execute".equals(tag)) {
                double sr = tags != null ? tags.optDouble("$sr") : Double.NaN;
                MsiFeConfig.FeConfig config = MsiFeConfig.getFeConfig();
                // In test mode the item is relabelled and sent unsampled.
                if (config != null && config.isTestEnabled()) {
                    // 测试配置下改用test类型上报
                    tag = "msi.api.execute.test";
                    item.putOpt("type", tag);
                } else if (sr >= 1) {
                    if (random.nextInt(10000) >= 10) {
                        continue;
                    }
                    // 重设最大抽样率为1/1000
                    tags.putOpt("$sr", 0.001f);
                }
                addBundleName(tags, context);
                if (context != null && tags != null) {
                    details = context.getTraceReporter().buildExecuteDetails(item, tags);
                }
            } else if ("prism-report-knb".equals(reportChannel) && "msi.api.exception".equals(tag)) {
                addBundleName(tags, context);
            } else if ("prism-report-knb".equals(reportChannel) && "msi.api.cmetrics".equals(tag)) {
                if (context != null && tags != null) {
                    context.getTraceReporter().reportCMetrics(tags);
                }
                // cmetrics items go to the trace reporter only and are never batched for
                // BabelReporter2.
                continue;
            } else if ("prism-report-knb".equals(reportChannel) && "msi.api.fields".equals(tag)) {
                /**
                 * fe更新的业务字段
                 */
                if (tags != null && context != null && context.getContainerInfo() != null) {
                    tags.putOpt("bizTag", context.getContainerInfo().getBundleName());
                    // Meta info is cast to HashMap and only four of its keys are copied;
                    // renderType is stored under rendererType.
                    HashMap<String, Object> fieldMap = (HashMap<String, Object>) context.getContainerInfo().getMetaInfo();
                    if (fieldMap.size() > 0) {
                        tags.putOpt("buildId", fieldMap.get("buildId"));
                        tags.putOpt("basePkgVersion", fieldMap.get("basePkgVersion"));
                        tags.putOpt("rendererType", fieldMap.get("renderType"));
                        tags.putOpt("bizPkgEnv", fieldMap.get("bizPkgEnv"));
                    }
                }
                JSONObject temp = item.optJSONObject("details");
                if (temp != null) {
                    details = temp.toString();
                }
            }

            // optLong gives 0 when value is missing or not numeric.
            long value = item.optLong("value");

            if (context != null && tags != null && context.getContainerInfo() != null) {
                tags.put("env", context.getContainerInfo().env);
            }

            if (context != null && tags != null && context.getPageContext() != null) {
                tags.put("path", ((MsiPageContext) (context.getPageContext())).getPagePath());
            }

            //上报到babel
            Map<String, Object> babelTags = toMap(tags);
            if (sampleRate > 0) {
                // Rate 10 becomes 0.001f, replacing any $sr already copied from the tags.
                float fApiSr = sampleRate / 10000f;
                babelTags.put("$sr", fApiSr);
            }
            Log.Builder builder = new Log.Builder(null);
            builder.tag(tag);
            builder.value(value);
            builder.optional(babelTags);
            builder.reportChannel(reportChannel);
            if (!TextUtils.isEmpty(details)) {
                // 使用detail上报
                builder.details(details);
            }
            log = builder.build();
            if (log != null) {
                logs.add(log);
            }
        }
        if (logs.size() > 0) {
            // All kept items go in one call; nothing is sent when every item was skipped.
            BabelReporter2.reportLogs(logs);
        }
    }

    /**
     * Nested arrays and objects become Lists and Maps recursively, other values stay as
     * JSONArray.get returns them; a null array gives an empty list.
     */
    public static List<Object> toList(JSONArray array) throws JSONException {
        ArrayList<Object> list = new ArrayList<>();
        if (array == null) {
            return list;
        }
        for (int i = 0; i < array.length(); i++) {
            Object value = array.get(i);
            if (value instanceof JSONArray) {
                value = toList((JSONArray) value);
            } else if (value instanceof JSONObject) {
                value = toMap((JSONObject) value);
            }
            list.add(value);
        }
        return list;
    }

    /**
     * Same recursion for objects, keyed by each JSON name; null gives an empty map, and entry
     * order follows HashMap rather than the JSON.
     */
    public static Map<String, Object> toMap(JSONObject object) throws JSONException {
        Map<String, Object> map = new HashMap<>();
        if (object == null) {
            return map;
        }
        Iterator<?> keys = object.keys();

        while (keys.hasNext()) {
            String key = (String) keys.next();
            Object value = object.get(key);
            if (value instanceof JSONArray) {
                value = toList((JSONArray) value);
            } else if (value instanceof JSONObject) {
                value = toMap((JSONObject) value);
            }
            map.put(key, value);
        }
        return map;
    }
}

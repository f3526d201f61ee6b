/*
 * Sends the module's monitoring events to two or three sinks. CatReporter gets a small map from
 * buildBaseParams, while PayEventStatistics or b_2 gets the full map from buildParams, which adds
 * app, version and debug details from PayKeqingEnv. Request events take a caller's project and
 * params. Config events build their own params from a source label, a project id and a duration.
 * buildParams reads PayKeqingEnv, so PayKeqingEnv.init must have run first.
 */
package com.meituan.android.paykeqing;

import android.text.TextUtils;

import com.alipay.sdk.m.j.b_2;
import com.meituan.android.paybase.common.analyse.cat.CatReporter;
import com.meituan.android.paybase.utils.MSCWebViewComponent;
import com.meituan.android.paybase.utils.PayEventStatistics;
import com.meituan.android.paykeqing.utils.KqParamsFactory;

import java.util.HashMap;
import java.util.Map;

/**
 * 刻晴数据上报
 */
public final class KqAnalytics {

    /**
     * Copies the caller's map and then writes the fixed keys last, so a caller value under app,
     * os, project and the like is replaced. A null params map yields only the fixed keys, and the
     * caller's map is not changed.
     */
    public static Map<String, Object> buildParams(String project, Map<String, Object> params) {
        Map<String, Object> paramsMap = new HashMap<>();
        if (params != null) {
            paramsMap.putAll(params);
        }
        paramsMap.put("app", PayKeqingEnv.getProvider().getAppName());
        paramsMap.put("os", "android");
        paramsMap.put("os_version", PayKeqingEnv.getProvider().getOsVersion());
        paramsMap.put("package_name", PayKeqingEnv.getContext().getPackageName());
        paramsMap.put("config_debug", PayKeqingEnv.isDebug() ? "1" : "0");
        paramsMap.put("app_version", PayKeqingEnv.getProvider().getAppVersionName());
        paramsMap.put("project", project);
        return paramsMap;
    }

    /**
     * Follows the same copy-then-overwrite rule but adds only os and project, and reads no
     * PayKeqingEnv state.
     */
    public static Map<String, Object> buildBaseParams(String project, Map<String, Object> params) {
        Map<String, Object> paramsMap = new HashMap<>();
        if (params != null) {
            paramsMap.putAll(params);
        }
        paramsMap.put("os", "android");
        paramsMap.put("project", project);
        return paramsMap;
    }

    public static void logError(String project, Map<String, Object> params) {
        CatReporter.report("kq_common_error", buildBaseParams(project, params), null);
        PayEventStatistics.trackEvent("b_pay_kq_common_error_sc", buildParams(project, params));
    }

    public static void logRequestStart(String project, Map<String,Object> params) {
        CatReporter.report("kq_request_start", buildBaseParams(project, params), null);
        b_2.j0("\u523b\u6674\u8bf7\u6c42\u5f00\u59cb", buildParams(project, params), b_2.k);
    }

    /**
     * The CatReporter event is always sent; the second report goes out only when logFail is true.
     */
    public static void logRequestFail(String project, Map<String,Object> params, boolean logFail) {
        CatReporter.report("kq_request_fail", buildBaseParams(project, params), null);
        if (logFail) {
            b_2.j0("\u523b\u6674\u8bf7\u6c42\u5931\u8d25", buildParams(project, params), b_2.l_2);
        }
    }

    public static void logRequestSuccess(String project, Map<String,Object> params) {
        CatReporter.report("kq_request_success", buildBaseParams(project, params), null);
        b_2.j0("\u523b\u6674\u8bf7\u6c42\u6210\u529f", buildParams(project, params), b_2.k);
    }

    public static void logConfigStart(String source) {
        KqParamsFactory.ParamsBuilder<Object> builder = KqParamsFactory.newBuilder();
        // The fixed project id serves as project_id and also as the project passed to both
        // reports.
        builder.put("project_id", "wkUYdvGSD_RF3c1d");
        builder.put("source", source);
        Map<String, Object> params = builder.build();
        CatReporter.report("kq_config_start", buildBaseParams("wkUYdvGSD_RF3c1d", params), null);
        b_2.i0("\u5f00\u59cb\u62c9\u53d6\u523b\u6674\u914d\u7f6e", buildParams("wkUYdvGSD_RF3c1d", params));
    }

    public static void logConfigSuccess(String project, String config, long startTime, String source) {
        KqParamsFactory.ParamsBuilder<Object> builder = KqParamsFactory.newBuilder();
        builder.put("project_id", project);
        // Stays empty when config is empty, when toConfigString returns an empty result, or when
        // it throws.
        String configValue = "";
        if (!TextUtils.isEmpty(config)) {
            try {
                configValue = MSCWebViewComponent.toConfigString(config);
                if (TextUtils.isEmpty(configValue)) {
                    configValue = "";
                }
            } catch (Exception ignore) {
                ignore.getMessage();
            }
        }
        builder.put("config", configValue);
        builder.put("source", source);
        // Elapsed milliseconds as text; for example, a startTime of 1000 and a current time of
        // 1250 give "250".
        builder.put("duration", String.valueOf(System.currentTimeMillis() - startTime));
        Map<String, Object> params = builder.build();
        CatReporter.report("kq_config_success", buildBaseParams(project, params), null);
        b_2.i0("\u62c9\u53d6\u523b\u6674\u914d\u7f6e\u6210\u529f", buildParams(project, params));
    }

    public static void logConfigFail(String project, long startTime, String source) {
        KqParamsFactory.ParamsBuilder<Object> builder = KqParamsFactory.newBuilder();
        builder.put("project_id", project);
        builder.put("source", source);
        builder.put("duration", String.valueOf(System.currentTimeMillis() - startTime));
        Map<String, Object> params = builder.build();
        CatReporter.report("kq_config_fail", buildBaseParams(project, params), null);
        // Unlike success, a failure is also sent to PayEventStatistics, so it reaches three sinks.
        PayEventStatistics.trackEvent("b_pay_kq_config_fail_sc", buildParams(project, params));
        b_2.i0("\u62c9\u53d6\u523b\u6674\u914d\u7f6e\u5931\u8d25", buildParams(project, params));
    }

}

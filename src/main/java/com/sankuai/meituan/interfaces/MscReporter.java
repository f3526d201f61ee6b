package com.sankuai.meituan.interfaces;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.lang.reflect.Proxy;
import java.util.Map;

public final class MscReporter {
    private static final String MSC = "MSC";
    /**
     * Created once, when the class loads. Every call on the proxy, including toString, equals and
     * hashCode, goes to ReporterInvocationHandler.invoke.
     */
    public static final MetricsReporter proxy = (MetricsReporter) Proxy.newProxyInstance(MetricsReporter.class.getClassLoader(),
            new Class[]{MetricsReporter.class}, new ReporterInvocationHandler());

    /**
     * 上报业务预加载进度
     *
     * @param metric 度量指标
     * @param data   指标数据
     * @param annex  指标attach
     */
    public static void reportBizPreload(String metric, String data, Map annex) {
        // The type is fixed to "bizPreload". The raw annex Map goes into a Map<String, String>
        // parameter without its entries being checked.
        proxy.reportBizEvent(MSC, metric, "bizPreload", data, annex);
    }

    /**
     * 上报MSC页面使用统计
     *
     * @param pageName 页面名称
     * @param metrics  页面指标
     */
    public static void reportPageMetric(@NonNull String pageName, Map<String, String> metrics) {
        proxy.reportPageEvent(pageName, metrics);
    }

    /**
     * 上报业务进度
     *
     * @param metric MSC业务度量指标
     * @param data   业务数据
     */
    public static void reportEvent(String metric, Map data) {
        // The category is always "MSC". The raw data Map is passed through without checking its
        // entries.
        proxy.reportEvent(MSC, metric, data);
    }

    /**
     * 上报指标事件
     *
     * @param metricsIndex 指标名称
     * @param metricsValue 指标值
     */
    public static void reportMetric(@NonNull String metricsIndex, Map<String, String> metricsValue) {
        proxy.reportMetric(metricsIndex, metricsValue);
    }

    /**
     * 上报MSC统计信息
     *
     * @param metric msc业务指标
     */
    public static void reportWidgetLoad(@Nullable Map metric) {
        // The metric name is fixed to "msc_widget_load", and a null map is allowed.
        proxy.reportWidgetEvent("msc_widget_load", metric);
    }

    /**
     * 上报预加载任务统计信息
     *
     * @param metric task name
     * @param data   任务目标
     * @param state  任务进度
     * @param annex  attach
     */
    public static void reportTaskEvent(String metric, String data, boolean state, Map annex) {
        // The state flag goes into the boolean label, and data goes into the action parameter.
        proxy.reportTaskEvent(MSC, metric, data, state, annex);
    }

    /**
     * Submit a MSC Preload Task
     *
     * @param task     task
     * @param callback callback
     */
    public static void submitTask(@NonNull PreloadTaskV2 task, @Nullable PreloadTaskCallback callback) {
        // The callback may be null, as the interface allows.
        proxy.submitTask(task, callback);
    }
}

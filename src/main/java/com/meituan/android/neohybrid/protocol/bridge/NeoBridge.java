package com.meituan.android.neohybrid.protocol.bridge;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.meituan.android.neohybrid.app.base.service.BaseMetricsService;
import com.meituan.android.neohybrid.framework.context.FrameworkContext;
import com.meituan.android.neohybrid.protocol.context.NeoContext;
import com.meituan.android.neohybrid.protocol.services.MetricsService;
import com.meituan.android.neohybrid.protocol.utils.GsonProvider;
import com.meituan.android.neohybrid.app.base.service.NeoLogger;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

/**
 * Base for a bridge command a page calls by action name. invoke records the start time, keeps a
 * weak reference to the context, parses the options JSON, passes the data JSON to the subclass's
 * handleRequest and turns its result into a response. A response code of 201 means the answer
 * comes later through dispatchResult, which moves to the main thread and calls the callback only
 * while the page's activity is still alive. options, callback, contextRef and startTime are
 * per-instance state that each invoke overwrites, so one instance serves one call at a time.
 * reportStatus sends start, success and failure metrics and logs.
 */
public abstract class NeoBridge {

    /**
     * Static, so all bridges share one main-looper handler.
     */
    public final static Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * Weak, so a pending async result does not keep the page alive; dispatchResult drops the
     * result once it is cleared.
     */
    public WeakReference<NeoContext> contextRef;

    /**
     * 同步与异步回参共用的options
     */
    public JsonObject options;

    /**
     * Runs inline when already on the main thread, otherwise posts; in the posted case the
     * runnable has not run yet when this returns.
     */
    public static void runOnMainThread(Runnable runnable) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            runnable.run();
        } else {
            mainHandler.post(runnable);
        }
    }


    /**
     * 调用开始时间，用于统计桥调用耗时
     */
    public long startTime = 0;


    @NonNull
    public abstract String getAction();


    public interface ResultCallback {
        void onResult(JsonObject result);
    }

    /**
     * Set by invoke before handleRequest runs; null means the caller accepts only a synchronous
     * result.
     */
    public ResultCallback callback;

    /**
     * 向options中添加参数
     */
    public final void putOption(String key, Object value) {

        if (TextUtils.isEmpty(key) || value == null) {
            return;
        }

        if (value instanceof JsonElement) {
            options.add(key, (JsonElement) value);
        } else if (value instanceof String) {
            options.addProperty(key, (String) value);
        } else if (value instanceof Boolean) {
            options.addProperty(key, (Boolean) value);
        } else if (value instanceof Number) {
            options.addProperty(key, (Number) value);
        } else if (value instanceof Character) {
            options.addProperty(key, (Character) value);
        } else {
            options.addProperty(key, value.toString());
        }
    }

    public final void dispatchResult(int code, String method, JsonObject data) {
        // Off the main thread the call is wrapped in a BridgeCallTask and re-enters this method on
        // the main thread, where this check passes.
        if (Looper.myLooper() != Looper.getMainLooper()) {
            runOnMainThread(new BridgeCallTask(this, code, method, data));
            return;
        }
        // Results are dropped with no metric when there is no callback or the activity is gone,
        // finishing or destroyed.
        if (callback == null) {
            return;
        }
        final WeakReference<NeoContext> ref = contextRef;
        if (ref == null
                || ref.get() == null
                || ref.get().getActivity() == null
                || ref.get().getActivity().isFinishing()
                || ref.get().getActivity().isDestroyed()) {
            return;
        }
        // 异步结果，回调前上报成功
        // 同步上报在invoke方法里
        reportStatus(contextRef.get(), "succ", "async");
        callback.onResult(buildResponse(code, method, data));

    }

    /**
     * Must return a JsonObject with a numeric "code" entry, since invoke reads it; 201 means the
     * result will arrive later through dispatchResult. requestData is null when the data string is
     * null or empty.
     */
    public abstract JsonObject handleRequest(NeoContext context, JsonObject requestData);

    @NonNull
    public final JsonObject buildResponse(int code, String method, JsonObject data) {
        final JsonObject result = new JsonObject();
        result.addProperty("code", code);
        result.addProperty("message", method == null ? "" : method);
        result.add("options", options);
        result.add("data", data == null ? new JsonObject() : data);
        return result;
    }

    /**
     * Returns the synchronous response; an async response arrives through callback via
     * dispatchResult.
     */
    public final JsonObject invoke(final NeoContext context, String options, String data, ResultCallback callback) {

        context.getFrameworkContext().getServiceManager().getLogger().log("Neo桥-开始调用:" + getAction() + " | " + options + " | " + data);

        startTime = System.currentTimeMillis();

        contextRef = new WeakReference<>(context);

        reportStatus(context, "start", "");

        // Tracks whether options parsing or handling failed; malformed options skip handleRequest
        // entirely and lead to a 500 response.
        boolean failed = false;
        try {
            this.options = GsonProvider.getGson().fromJson(options, JsonObject.class);
        } catch (Exception e) {
            context.getFrameworkContext().getServiceManager().getLogger().log(this.getClass().getSimpleName() + "e:" + e.toString());
            this.options = null;
            failed = true;
        }

        // options is null after a parse failure or when the options string is null or empty; an
        // empty object keeps putOption and buildResponse working.
        if (this.options == null) {
            this.options = new JsonObject();
        }

        this.callback = callback;

        JsonObject result;
        try {
            result = failed ? null : handleRequest(context, new Gson().fromJson(data, JsonObject.class));
        } catch (Exception e) {
            context.getFrameworkContext().getServiceManager().getLogger().log(this.getClass().getSimpleName() + "e:" + e.toString());
            result = null;
            failed = true;
        }

        if (result == null) {
            result = buildResponse(500, "Internal Server Error", null);
            failed = true;
        }

        // 201 表示异步返回结果
        if (callback == null && 201 == result.get("code").getAsInt()) {
            result = buildResponse(400, "Bad Request", null);
            failed = true;
        }

        // Under the "recce" kernel a non-201 result is also pushed through the callback and
        // reported as async; elsewhere it is only returned and reported as sync. 201 results are
        // reported later by dispatchResult.
        if (callback != null
                && 201 != result.get("code").getAsInt()
                && "recce".equals(context.getKernelInfo().getKernel())) {
            reportStatus(context, failed ? "fail" : "succ", "async");
            callback.onResult(result);
        } else if (201 != result.get("code").getAsInt()) {
            reportStatus(context, failed ? "fail" : "succ", "sync");
        }

        return result;
    }

    // 上报neo桥调用的进入、状态信息
    public final void reportStatus(NeoContext context, @NonNull String status, @NonNull String method) {
        FrameworkContext fc = context.getFrameworkContext();
        if (fc == null) {
            return;
        }

        MetricsService metrics = fc.getServiceManager().getMetricsService();
        NeoLogger logs = fc.getServiceManager().getLogger();

        if (metrics == null || logs == null) {
            return;
        }

        String scName = "";
        String id = "";
        switch (status) {
            case "start":
                scName = "b_pay_neo_bridge_start_sc";
                id = "neo_bridge_start";
                break;
            case "succ":
                scName = "b_pay_neo_bridge_succ_sc";
                id = "neo_bridge_succ";
                break;
            case "fail":
                scName = "b_pay_neo_bridge_fail_sc";
                id = "neo_bridge_fail";
                break;
        }

        ArrayList<Float> numList = new ArrayList<>();

        // 记录距调用开始的耗时
        if (startTime > 0) {
            numList.add((float) (System.currentTimeMillis() - startTime));
        }

        JsonObject params = new JsonObject();
        // The metric is sent through a cast to BaseMetricsService, so the metrics service must be
        // that type.
        params.addProperty("action", getAction());
        //同步、异步区分
        params.addProperty("method", method);

        ((BaseMetricsService) metrics).reportMetrics(context, id, params, numList);
        // 日志中附带耗时
        JsonObject paramsLog = new JsonObject();
        paramsLog.addProperty("action", getAction());
        paramsLog.addProperty("method", method);
        if (startTime > 0) {
            paramsLog.addProperty("duration", System.currentTimeMillis() - startTime);
        }
        logs.log(scName + paramsLog.toString(), "BRIDGE");
    }

    /**
     * 构造400错误响应
     */
    public final JsonObject createBadRequest() {
        return buildResponse(400, "", new JsonObject());
    }
}

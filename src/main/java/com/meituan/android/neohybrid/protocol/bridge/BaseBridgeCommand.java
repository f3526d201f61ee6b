/*
 * Base for bridge commands: execute parses the options and data JSON, runs the subclass's handle,
 * turns failures into error results, reports start and outcome metrics, and returns the result,
 * sometimes also passing it to a callback. A handler may return code 201 and deliver the real
 * answer later through notifySuccess, which reaches the callback on the main thread while the
 * activity lives. The options, callback, start time and context reference that execute stores are
 * read by the other methods.
 */
package com.meituan.android.neohybrid.protocol.bridge;

import android.os.Handler;
import android.os.Looper;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.meituan.android.neohybrid.framework.context.FrameworkContext;
import com.meituan.android.neohybrid.protocol.context.NeoContext;
import com.meituan.android.neohybrid.protocol.services.MetricsService;
import com.meituan.android.neohybrid.protocol.utils.GsonProvider;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * 订阅的方法调用抽象类
 */
public abstract class BaseBridgeCommand {
    /**
     * Null until execute runs; buildResult embeds this same object in every result.
     */
    private JsonObject options;

    private static final Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * Runs inline on the main thread, so the runnable may finish before this returns; otherwise it
     * is queued.
     */
    public static void runOnMainThread(Runnable runnable) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            runnable.run();
        } else {
            // if not on main thread, post a runnable to the main thread
            mainHandler.post(runnable);
        }
    }

    public interface ResultCallback {
        void onResult(JsonObject jsonObject);
    }

    /**
     * 调用方法名
     *
     * @return 方法名
     */
    @NonNull
    public abstract String getAction();

    /**
     * 方法具体实现
     *
     * @param bridgeContext 协议中间管理中心，包含activity引用
     * @param data     数据
     * @return 处理完成后直接返回值
     */
    protected abstract JsonObject handle(NeoContext bridgeContext, JsonObject data);

    /**
     * Empty keys and null values are ignored, and unknown types are stored as their toString text;
     * options must already be set by execute.
     */
    public void putOption(String key, Object value) {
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

    private ResultCallback callback;

    /**
     * Weak, so a pending notifySuccess does not keep the context alive.
     */
    private WeakReference<NeoContext> contextRef;

    private long startTime = 0;

    /**
     * Sends one event to Raptor and Lx with the elapsed milliseconds; a missing framework context
     * or metrics service drops it, and an unknown event name sends empty names.
     */
    private void reportEvent(NeoContext bridgeContext, String event, String method) {
        FrameworkContext protocolEnvironment = bridgeContext.getFrameworkContext();
        if (protocolEnvironment == null) {
            return;
        }
        MetricsService analyticsService = protocolEnvironment.getServiceManager().getMetricsService();
        if (analyticsService == null) {
            return;
        }
        String sc = "", evn = "";
        switch (event) {
            case "start":
                evn = "neo_bridge_start";
                sc = "b_pay_neo_bridge_start_sc";
                break;
            case "succ":
                evn = "neo_bridge_succ";
                sc = "b_pay_neo_bridge_succ_sc";
                break;
            case "fail":
                evn = "neo_bridge_fail";
                sc = "b_pay_neo_bridge_fail_sc";
                break;
        }
        List<Float> values = new ArrayList<>();
        // The start report is sent right after startTime is set, so it gets about 0, while succ or
        // fail gets the whole call time.
        if (startTime > 0) {
            values.add((float) (System.currentTimeMillis() - startTime));
        }
        JsonObject gear = new JsonObject();
        gear.addProperty("action", getAction());
        gear.addProperty("method", method);
        analyticsService.reportRaptor(bridgeContext, evn, gear, values);

        JsonObject mge = new JsonObject();
        mge.addProperty("action", getAction());
        mge.addProperty("method", method);
        if (startTime > 0) {
            mge.addProperty("duration", System.currentTimeMillis() - startTime);
        }
        analyticsService.reportLx(bridgeContext, "pay",
                null, "SC", "c_pay_neo", sc, mge, null);
    }

    public final JsonObject execute(NeoContext bridgeContext, String options, String data,
                                    ResultCallback callback) {
        bridgeContext.getFrameworkContext().getServiceManager().getLogger().log("Neo桥-开始调用:" + getAction() + " | " + options + " | " + data);
        startTime = System.currentTimeMillis();
        contextRef = new WeakReference<>(bridgeContext);
        reportEvent(bridgeContext, "start", "");
        // Unparsable options skip handle and end the call as a 500.
        boolean optionsParsed = true;
        try {
            this.options = GsonProvider.getGson().fromJson(options, JsonObject.class);
        } catch (Exception e) {
            optionsParsed = false;
            this.options = null;
            bridgeContext.getFrameworkContext().getServiceManager().getLogger().log(getClass().getSimpleName() + "e:" + e.toString());
        }
        if (this.options == null) {
            this.options = new JsonObject();
        }
        this.callback = callback;
        JsonObject result = null;
        try {
            Gson gson = new Gson();
            // Gson gives null for null data, so handle may receive null params; any exception
            // leaves result null.
            JsonObject params = gson.fromJson(data, JsonObject.class);
            result = optionsParsed ? handle(bridgeContext, params) : null;
        } catch (Exception e) {
            bridgeContext.getFrameworkContext().getServiceManager().getLogger().log(getClass().getSimpleName() + "e:" + e.toString());
        }
        String outcome = "succ";
        if (result == null) {
            result = buildResult(500, "Internal Server Error", null);
            outcome = "fail";
        }
        // Without a callback a 201 result could never be delivered, so it becomes 400.
        if (callback == null && 201 == result.get("code").getAsInt()) {
            result = buildResult(400, "Bad Request", null);
            outcome = "fail";
        }
        // With a callback, a non-201 result goes to it only on the recce kernel; otherwise it is
        // reported as sync and only returned. 201 results are reported later by notifySuccess.
        if (callback != null && 201 != result.get("code").getAsInt() && "recce".equals(bridgeContext.getKernelInfo().getKernel())) {
            reportEvent(bridgeContext, outcome, "async");
            callback.onResult(result);
        } else if (201 != result.get("code").getAsInt()) {
            reportEvent(bridgeContext, outcome, "sync");
        }
        return result;
    }

    /**
     * A null msg becomes empty text and null data an empty object.
     */
    protected JsonObject buildResult(int code, String msg, JsonObject data) {
        JsonObject ret = new JsonObject();
        ret.addProperty("code", code);
        ret.addProperty("message", msg == null ? "" : msg);
        ret.add("options", options);
        ret.add("data", data == null ? new JsonObject() : data);
        return ret;
    }

    /**
     * Off the main thread it re-enters itself there through dispatchSuccess. On the main thread
     * the result is dropped if there is no callback, the context was collected, or the activity is
     * missing, finishing or destroyed.
     */
    protected final void notifySuccess(final int code, final String msg, final JsonObject result) {
        if (Looper.myLooper() != Looper.getMainLooper()) {
            runOnMainThread(() -> dispatchSuccess(code, msg, result));
            return;
        }
        if (null == callback) {
            return;
        }
        if (contextRef != null && contextRef.get() != null && contextRef.get().getActivity() != null &&
                !contextRef.get().getActivity().isFinishing() && !contextRef.get().getActivity().isDestroyed()) {
            reportEvent(contextRef.get(), "succ", "async");
            callback.onResult(buildResult(code, msg, result));
        }
    }

    private void dispatchSuccess(final int code, final String msg, final JsonObject result) {
        notifySuccess(code, msg, result);
    }

}

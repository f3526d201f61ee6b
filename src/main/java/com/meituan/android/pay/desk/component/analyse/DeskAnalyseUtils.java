package com.meituan.android.pay.desk.component.analyse;

import android.os.SystemClock;
import android.text.TextUtils;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.meituan.android.pay.common.promotion.bean.CombineLabel;
import com.meituan.android.pay.common.promotion.bean.PayLabel;
import com.meituan.android.paybase.common.analyse.AnalyseUtils;
import com.meituan.android.paybase.common.analyse.cat.CatUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Monitoring of one pay desk session: its start (command and desk type), the pay type chosen, the
 * error and exit codes it ends with or a success, each exit with the time since markStartTime.
 */
public final class DeskAnalyseUtils {

    /** The command the session started under; exits and errors are reported under it. */
    private static String command = "paybiz_pay_desk";
    private static String deskType = "";
    private static String payType = "";
    private static long startTime;

    private DeskAnalyseUtils() {
    }

    public static void reportStart(String startCommand, String type) {
        command = startCommand;
        deskType = type;
        CatUtils.reportCode(startCommand, 200);
    }

    public static void markStartTime() {
        startTime = SystemClock.elapsedRealtime();
    }

    public static void recordPayType(String type) {
        payType = type == null ? "" : type;
    }

    /** The user confirmed a pay method on the desk: the event carries the session's pay and desk type. */
    public static void report() {
        AnalyseUtils.logEvent("b_pay_desk_pay_confirm_mc", sessionValues());
    }

    public static void reportErrorCode(int code) {
        CatUtils.reportCode(command + "_error", code);
    }

    public static void reportExitCode(int code) {
        CatUtils.reportCode(command + "_exit", code);
        AnalyseUtils.reportEvent("b_pay_desk_exit_sc", withCode(code));
    }

    public static void reportPaySuccess() {
        CatUtils.reportCode(command + "_exit", 200);
        AnalyseUtils.reportEvent("b_pay_desk_exit_sc", withCode(200));
    }

    /**
     * The labels as one JSON object {"position":..,"labels":[{type, content...}]}, or JsonNull when
     * there are none.
     */
    public static JsonElement buildLabelJson(List<CombineLabel> labels, int position) {
        if (labels == null || labels.isEmpty()) {
            return JsonNull.INSTANCE;
        }
        JsonArray array = new JsonArray();
        for (CombineLabel label : labels) {
            if (label == null) {
                continue;
            }
            JsonObject item = new JsonObject();
            item.addProperty("label_type", label.getLabelType());
            item.addProperty("discount", label.getDiscount());
            List<PayLabel> children = label.getChildrenLabel();
            if (children != null) {
                JsonArray contents = new JsonArray();
                for (PayLabel child : children) {
                    if (child != null && !TextUtils.isEmpty(child.getContent())) {
                        contents.add(child.getContent());
                    }
                }
                item.add("contents", contents);
            }
            array.add(item);
        }
        JsonObject json = new JsonObject();
        json.addProperty("position", position);
        json.add("labels", array);
        return json;
    }

    private static Map<String, Object> sessionValues() {
        Map<String, Object> values = new HashMap<>();
        values.put("pay_type", payType);
        values.put("desk_type", deskType);
        return values;
    }

    private static Map<String, Object> withCode(int code) {
        Map<String, Object> values = sessionValues();
        values.put("code", code);
        if (startTime > 0) {
            values.put("duration", SystemClock.elapsedRealtime() - startTime);
        }
        return values;
    }
}

package com.meituan.msi.api.report;

import android.text.TextUtils;

import com.meituan.msi.annotations.MsiApiMethod;
import com.meituan.msi.api.ApiError;
import com.meituan.msi.api.IMsiApi;
import com.meituan.msi.bean.MsiContext;
import com.meituan.msi.util.JsonUtils;
import com.meituan.msi.util.ReportUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The front end's Babel logs (sendBabelLog, sendBatchBabelLog): each log goes through
 * ReportUtils.reportFeLogs, which samples it, adds the container's fields and sends it to Babel.
 */
public class ReportApi implements IMsiApi {

    /** A log as reportFeLogs reads it; details that hold a JSON object are passed as that object. */
    static JSONObject toItem(BabelParam log) throws JSONException {
        JSONObject item = new JSONObject(JsonUtils.GSON.toJson(log));
        if (!TextUtils.isEmpty(log.details)) {
            try {
                item.put("details", new JSONObject(log.details));
            } catch (JSONException notAnObject) {
                // Plain text details stay as they are.
            }
        }
        if (!item.has("tags")) {
            item.put("tags", new JSONObject());
        }
        return item;
    }

    private static void report(JSONArray items, MsiContext context) {
        try {
            ReportUtils.reportFeLogs(items, context);
        } catch (JSONException e) {
            context.onError("report failed: " + e.getMessage(), ApiError.clientError(29999));
            return;
        }
        context.onSuccess(null);
    }

    @MsiApiMethod(name = "sendBabelLog", request = BabelParam.class)
    public void sendBabelLog(BabelParam param, MsiContext context) {
        try {
            report(new JSONArray().put(toItem(param)), context);
        } catch (JSONException e) {
            context.onError("log is invalid: " + e.getMessage(), ApiError.clientError(29999));
        }
    }

    @MsiApiMethod(name = "sendBatchBabelLog", request = BatchBabelParam.class)
    public void sendBatchBabelLog(BatchBabelParam param, MsiContext context) {
        JSONArray items = new JSONArray();
        try {
            for (BabelParam log : param.logs) {
                if (log != null) {
                    items.put(toItem(log));
                }
            }
        } catch (JSONException e) {
            context.onError("log is invalid: " + e.getMessage(), ApiError.clientError(29999));
            return;
        }
        report(items, context);
    }
}

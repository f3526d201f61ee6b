/*
 * Turns a JSON string posted from a page into the module name, method name and argument array of
 * an asynchronous call. The static parse method is the only place these public fields are filled.
 */
package com.meituan.msc.modules.page.render.webview;

import android.text.TextUtils;

import com.meituan.msc.modules.reporter.MSCLogger;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class AsyncMethodMessage {
    public String moduleName;

    public String method;

    public JSONArray args;

    // 解析 doPublishAsyncMethod 消息，类型不符或缺少 data 时返回 null
    public static AsyncMethodMessage parse(String postMessage) throws JSONException {
        // Text that is not a JSON object throws JSONException to the caller rather than returning
        // null.
        JSONObject data = new JSONObject(postMessage);
        AsyncMethodMessage result = new AsyncMethodMessage();
        String messageType = data.optString("type");
        if (!TextUtils.equals(messageType, "doPublishAsyncMethod")) {
            MSCLogger.error("WebMessageParseResult",
                    "messagePort#onMessage unsupported type: " + postMessage);
            return null;
        }

        JSONObject message = data.optJSONObject("data");
        if (message == null) {
            MSCLogger.error("WebMessageParseResult", "messagePort#onMessage data lost: " + postMessage);
            return null;
        }

        // Missing keys give empty strings, not null.
        String moduleName = message.optString("moduleName");
        String methodName = message.optString("method");
        String argsString = message.optString("args");
        // args holds JSON text rather than a nested array, so it is parsed a second time. A
        // missing or non-array value throws JSONException.
        JSONArray args = new JSONArray(argsString);
        result.moduleName = moduleName;
        result.method = methodName;
        result.args = args;
        return result;
    }
}

/*
 * Answers whether a bridge API, and optionally one of its declared argument or result names, is
 * available, reading a schema from a JSON string and replying with a {"result": bool} JSON payload
 * as bytes. A missing manager, unknown bridge, malformed input or any thrown exception yields
 * false.
 */
package com.meituan.android.recce.common.bridge;

import android.text.TextUtils;

import com.meituan.android.recce.bridge.RecceBridgeManager;
import com.meituan.android.recce.bridge.RecceCustomApi;
import com.meituan.android.recce.bridge.RecceInterface;

import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

public class RecceCanIUseApi extends RecceCustomApi {

    @RecceInterface(paramsList = {"schema"}, resultList = {"result"})
    public byte[] canIUse(String params) {
        RecceBridgeManager recceBridgeManager = getBridgeManager();
        if (recceBridgeManager == null) {
            JSONObject jsonObject = buildJSONResult(false);
            return jsonObject.toString().getBytes();
        }
        try {
            // params must be a JSON object whose schema value is a string; a missing key or a
            // non-string value throws and falls through to the false result at the end.
            JSONObject jsonObject = new JSONObject(params);
            String schema = (String)jsonObject.get("schema");
            String bridgeName = getBridgeName(schema);
            if (TextUtils.isEmpty(bridgeName)) {
                return buildJSONResult(false).toString().getBytes();
            }
            RecceCustomApi recceCustomApi = recceBridgeManager.getRecceInterface(bridgeName);
            // The argument check takes precedence over the result check; a schema holding only a
            // bridge name, such as "foo", answers true whenever the manager returns an API for
            // that name.
            if (recceCustomApi != null && !TextUtils.isEmpty(getCanIUseParam(schema))) {
                return buildJSONResult(containKey(recceCustomApi.getParamsList(), getCanIUseParam(schema))).toString().getBytes();
            }
            if (recceCustomApi != null && !TextUtils.isEmpty(getCanIUseResult(schema))) {
                return buildJSONResult(containKey(recceCustomApi.getResultList(), getCanIUseResult(schema))).toString().getBytes();
            }
            if (recceCustomApi != null) {
                return buildJSONResult(true).toString().getBytes();
            }
            return buildJSONResult(false).toString().getBytes();
        } catch (Exception e) {
        }
        return buildJSONResult(false).toString().getBytes();
    }

    private String getBridgeName(String schema) {
        if (TextUtils.isEmpty(schema)) {
            return "";
        }
        // A schema made only of dots splits into an empty array, giving an empty bridge name and
        // so a false answer.
        String[] strings = schema.split("\\.");
        if (strings.length > 0) {
            return strings[0];
        }
        return "";
    }

    private String getCanIUseParam(String schema) {
        if (TextUtils.isEmpty(schema)) {
            return "";
        }
        String[] strings = schema.split("\\.");
        if (strings.length > 2 && TextUtils.equals(strings[1], "object")) {
            // Needs at least three segments; for "foo.object.a" the substring starts at 4 + 6 + 1
            // = 11 and yields "a".
            int index = strings[0].length() + 1;
            String data = schema.substring(index + "object".length() + 1);
            return data;
        }
        return "";
    }

    private String getCanIUseResult(String schema) {
        if (TextUtils.isEmpty(schema)) {
            return "";
        }
        String[] strings = schema.split("\\.");
        if (strings.length > 2 && TextUtils.equals(strings[1], "return")) {
            // For "foo.return.os.ANDROID" the cut starts at 4 + 6 + 1 = 11 and yields
            // "os.ANDROID", so dots after the second segment stay inside the key.
            int index = strings[0].length() + 1;
            String data = schema.substring(index + "return".length() + 1);
            return data;
        }
        return "";
    }


    private boolean containKey(String[] list, String key) {
        if (TextUtils.isEmpty(key)) {
            return true;
        }
        if (list == null) {
            return false;
        }
        // Matching is exact and case-sensitive against whole entries.
        List<String> values = Arrays.asList(list);
        Set<String> set = new HashSet<>(values);
        return set.contains(key);
    }

    public JSONObject buildJSONResult(boolean result) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("result", result);
        } catch (JSONException e) {
        }
        return jsonObject;
    }
}

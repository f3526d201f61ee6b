/*
 * Builds the JSON result strings returned by API calls. assembleResult maps ok/fail to
 * success/failure under msc.status and prefixes errMsg with the method name and status. codeJson
 * makes an error object with a code and an optional message.
 */
package com.meituan.msc.modules.api;

import androidx.annotation.Keep;
import androidx.annotation.NonNull;

import com.meituan.msc.modules.reporter.MSCLogger;

import org.json.JSONException;
import org.json.JSONObject;

@Keep
public abstract class AbsApi {
    public static final String ERR_MSG = "errMsg";
    public static final String ERR_CODE = "errCode";

    public static String assembleResult(JSONObject result, String methodName, String status) {
        if (result == null) {
            result = new JSONObject();
        }
        try {
            String mscStatus = status;
            // Only ok and fail are renamed; any other status is stored unchanged, while errMsg
            // still uses the raw status.
            if ("ok".equals(status)) {
                mscStatus = "success";
            } else if ("fail".equals(status)) {
                mscStatus = "failure";
            }
            result.put("msc.status", mscStatus);
            if (result.has(ERR_MSG) && result.get(ERR_MSG) != null) {
                String errMsg = result.getString(ERR_MSG);
                // Example: methodName getLocation, status fail and errMsg denied give
                // "getLocation:fail denied".
                errMsg = String.format("%s:%s %s", methodName, status, errMsg);
                result.put(ERR_MSG, errMsg);
            } else {
                result.put(ERR_MSG, String.format("%s:%s", methodName, status));
            }
        } catch (JSONException e) {
            MSCLogger.error("Api", "assemble result exception!");
            //ignore it
        }
        String apiResult = result.toString();
        if ("fail".equals(status)) {
            MSCLogger.warn("BaseApiCallback", "api call failed: " + apiResult);
        }
        return apiResult;
    }

    @NonNull
    public static JSONObject codeJson(int code, String msg) {
        try {
            JSONObject json = new JSONObject();
            json.put(ERR_CODE, code);
            if (msg != null) {
                json.put(ERR_MSG, msg);
            }
            return json;
        } catch (JSONException e) {
            return new JSONObject();
        }
    }
}

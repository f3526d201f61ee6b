/*
 * Gson-mapped holders for messages between Mach JS and native code. Data is one parsed bridge
 * request, and its args JSON array is read only through its JSON-object elements by getArgs,
 * getArgsMap and getBizValue. Result wraps a reply whose ResultData carries a status string, code,
 * optional Error, Meta and a JSON payload. Meta keeps trace and service ids with epoch-millisecond
 * timestamps stored as strings. Gson builds these classes through their no-argument constructors,
 * so a key missing from the JSON keeps its field initializer value.
 */
package com.meituan.android.sakbus.mach;

import android.support.annotation.Keep;
import android.support.annotation.NonNull;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

@Keep
class BusMachBean {
    @Keep
    static public class Data {
        public String serviceName = "";
        public String serviceVersion = "";

        public PreRenderInfo preRenderInfo = new PreRenderInfo();

        public Meta meta = new Meta();

        public String methodName = "";
        public JsonArray args = new JsonArray();

        /**
         * Returns an array the same length as args, with each object element at its own index and
         * null wherever the element is not a JSON object; for args [{"a":1}, 5] the result is
         * [that JsonObject, null].
         */
        public Object[] getArgs() {
            Object[] params = new Object[args.size()];
            for (int i = 0; i < args.size(); i++) {
                JsonElement element = args.get(i);
                if (element.isJsonObject()) {
                    JsonObject object = element.getAsJsonObject();
                    params[i] = object;
                }
            }
            return params;
        }

        /**
         * Merges the entries of every object element into one map, so a key repeated in a later
         * element overwrites the earlier one. Values are JSON text from toString, so {"k":"v"}
         * maps k to the five-character string "v" with its quotes kept.
         */
        public Map<String, Object> getArgsMap() {
            HashMap<String, Object> map = new HashMap<>();
            for (int i = 0; i < args.size(); i++) {
                JsonElement element = args.get(i);
                if (!element.isJsonObject()) {
                    continue;
                }
                JsonObject object = element.getAsJsonObject();
                Set<Map.Entry<String, JsonElement>> entrySet = object.entrySet();
                for (Map.Entry<String, JsonElement> entry : entrySet) {
                    map.put(entry.getKey(), entry.getValue().toString());
                }
            }
            return map;
        }

        /**
         * The first object element that has the key supplies the value, read with getAsString; if
         * no object element has it, the result is the empty string.
         */
        public String getBizValue(String key) {
            for (int i = 0; i < args.size(); i++) {
                JsonElement element = args.get(i);
                if (!element.isJsonObject()) {
                    continue;
                }
                JsonObject object = element.getAsJsonObject();
                if (object.has(key)) {
                    return object.get(key).getAsString();
                }
            }
            return "";
        }

        public String getBizName() {
            return getBizValue("bizName");
        }

        public String getBizScene() {
            return getBizValue("bizScene");
        }

        public String eventName = ""; // subscribe, unsubscribe
        public String componentName = "";

        public Map<String, String> headerParams = new HashMap<>();
        public Map<String, Object> bodyParams = new HashMap<>();
        public String url = "";

        public String machBundleVersion;
        public String machTemplateId;
    }

    @Keep
    static public class PreRenderInfo {
        public String bundleName = "wasai_pre_payment_component";
    }

    @Keep
    static public class Meta {
        public String traceId = "";
        public String serviceId = "";
        /**
         * Both timestamps start as the time this Meta was built, as millisecond strings, and are
         * replaced when the incoming JSON sets them.
         */
        public String bridgeStartTimestamp = getCurrentTimestamp();
        public String bridgeNativeEndTimestamp = getCurrentTimestamp();

        public String bundleName = ""; // pre_render

        /**
         * Any text that does not parse as a long, null included, gives 0, so an elapsed time
         * computed as now minus this value becomes the whole current epoch time.
         */
        public Long getBridgeStartTimestamp() {
            try {
                return Long.valueOf(bridgeStartTimestamp);
            } catch (NumberFormatException e) {
                return 0L;
            }
        }

        private String getCurrentTimestamp() {
            return String.valueOf(System.currentTimeMillis());
        }

        @NonNull
        @Override
        public String toString() {
            return String.format("Meta{traceId='%s', serviceId='%s', bridgeStartTimestamp='%s', bridgeNativeEndTimestamp='%s'}", traceId, serviceId, bridgeStartTimestamp, bridgeNativeEndTimestamp);
        }
    }

    @Keep
    static public class Result {
        /**
         * This int status is separate from ResultData.status, which is the string "success" by
         * default and set to "fail" by the bridge on service failure.
         */
        public int status = 0;

        public ResultData data = new ResultData();

        @Keep
        static public class ResultData {
            public String status = "success";
            public int code = 200;
            public Error error = null;
            public Meta meta = new Meta();
            public JsonObject data = new JsonObject();
        }
    }

    @Keep
    static public class Error {
        public int code = 200; // 正常 200, 错误时为错误码
        public String stage = ""; // 如果有错误，该次通信的错误产生阶段
        public String message = ""; // 如果有错误，具体错误信息
    }
}

/*
 * Small converters used when building requests: one turns a list of name/value pairs into a
 * HashMap, and the other turns either a Map or a JSON string into a JSONObject.
 */
package com.dianping.mapi.msi.utils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import com.dianping.apache.http.NameValuePair;

import org.json.JSONException;
import org.json.JSONObject;

public final class ParamUtils {
    /**
     * When names repeat, the later pair overwrites the earlier one. A null or empty list gives an
     * empty map.
     */
    public static Map<String, String> toMap(List<NameValuePair> nameValuePairs) {
        HashMap<String, String> map = new HashMap<>();
        if (nameValuePairs != null && nameValuePairs.size() > 0) {
            for (NameValuePair pair : nameValuePairs) {
                map.put(pair.getName(), pair.getValue());
            }
        }
        return map;
    }


    /**
     * Data that is not a Map is parsed from its toString(). A JSON string works, other text throws
     * JSONException, and null data throws NullPointerException.
     */
    public static JSONObject toJsonObject(Object data) throws JSONException {
        if (data instanceof Map) {
            return new JSONObject((Map) data);
        }

        return new JSONObject(data.toString());
    }
}

/*
 * Turns a stream descriptor's JSON text into a state descriptor. Top-level fields are copied with
 * defaults, a StateParser builds the state list from the same text, and an optional returnValue
 * object becomes an expression node. Any failure is printed, and the descriptor is returned with
 * whatever was set before it.
 */
package org.apache.flink.cep.mlink.stateparser;

import android.text.TextUtils;

import com.dianping.base.push.pushservice.LoginHelper;

import java.util.ArrayList;
import java.util.HashSet;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Reads a CEP state descriptor from its JSON form (moved here from the grab-bag
 * com.sankuai.meituan.router.DiscountCashierUtils, where the shrinker had merged it).
 */
public final class StateJsonParser {

    public org.apache.flink.cep.mlink.stateparser.a_2 parseStateFromJson(String streamDescriptor) {
        org.apache.flink.cep.mlink.stateparser.a_2 stateDescriptor = new org.apache.flink.cep.mlink.stateparser.a_2<>();
        StateParser stateParser;
        try {
            JSONObject jsonObject = new JSONObject(streamDescriptor);
            stateDescriptor.d = jsonObject.optString("version");
            stateDescriptor.e = jsonObject.optString("identifier");
            String eventNames = jsonObject.optString("globalEventNames");
            HashSet hashSet = null;
            // A missing or empty globalEventNames leaves the set null. Text that is not a JSON
            // array leaves an empty set.
            if (!TextUtils.isEmpty(eventNames)) {
                hashSet = new HashSet();
                try {
                    JSONArray jsonArray = new JSONArray(eventNames);
                    for (int i = 0; i < jsonArray.length(); i++) {
                        hashSet.add(jsonArray.optString(i));
                    }
                } catch (JSONException e) {

                }
            }
            stateDescriptor.b = hashSet;
            // Absent keys give -1 for maxTimes and 0 for within.
            stateDescriptor.f = jsonObject.optInt("maxTimes", -1);
            stateDescriptor.c = jsonObject.optLong("within");
            stateParser = new StateParser();
            // The state parser reads the raw descriptor string again, not the parsed object.
            stateDescriptor.a = (ArrayList) stateParser.i(streamDescriptor);
            stateDescriptor.g = jsonObject.optString("outputFormat", "Overlap");
            if (jsonObject.has("returnValue")) {
                JSONObject jsonEl = jsonObject.optJSONObject("returnValue");
                // A returnValue that is not a JSON object is skipped.
                if (jsonEl != null) {
                    stateDescriptor.h = LoginHelper.parseExpressionNode(jsonEl);
                }
            }
        } catch (Exception e) {
            // Bad JSON lands here, so the caller never sees an exception and may get an unfilled
            // descriptor.
            e.printStackTrace();
        }
        return stateDescriptor;
    }
}

/*
 * Writes a stat_time string into the JSON held under business_params in a Bundle, replacing the
 * stored string.
 */
package com.meituan.android.pay.common.neo;

import android.os.Bundle;

import androidx.annotation.NonNull;

import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;
import com.meituan.android.pay.base.utils.exception.ThrowableHolder;
import com.meituan.android.pay.base.utils.serialize.JsonUtils;

/**
 * Adds the stat_time entry to the business_params JSON of a Bundle.
 */
public final class StatTimeInjector {

    public static void addStatTime(final Bundle args, @NonNull String statTime) {
        final JsonPrimitive statTimePrimitive = new JsonPrimitive(statTime);
        // A null Bundle is skipped silently.
        if(args != null) {
            try {
                // A non-String value makes this cast throw; the catch then leaves args untouched,
                // because putString is the last step.
                final String businessParamsStr = (String)args.get("business_params");
                JsonObject businessParamsJson = JsonUtils.toJsonObject(businessParamsStr);
                // add replaces any existing stat_time; for example {"a":1} with 123 becomes
                // {"a":1,"stat_time":"123"}, so the time is stored as a JSON string.
                businessParamsJson.add("stat_time", statTimePrimitive);
                args.putString("business_params", businessParamsJson.toString());
            } catch (Exception e) {
                ThrowableHolder.wrap(e).dispose();
            }
        }
    }

}

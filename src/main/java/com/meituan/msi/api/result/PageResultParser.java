/*
 * Turns an activity result into a PageResult: the result code as given, and every non-null extra
 * of the intent as a JSON property, with an empty data object when there is no intent or no
 * extras.
 */
package com.meituan.msi.api.result;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

/**
 * Reads a page's result: the code, and each extra of the intent; an extra that holds JSON text is
 * kept as JSON, any other as its text.
 */
public final class PageResultParser {
    /**
     * Holds no state, so one shared instance serves every caller.
     */
    private static final PageResultParser INSTANCE = new PageResultParser();

    public static PageResultParser getInstance() {
        return INSTANCE;
    }

    public PageResult parseResult(Activity activity, int resultCode, Intent intent) {
        PageResult result = new PageResult();
        result.resultCode = resultCode;
        result.data = new JsonObject();
        Bundle extras = intent == null ? null : intent.getExtras();
        if (extras != null) {
            for (String key : extras.keySet()) {
                Object value = extras.get(key);
                if (value == null) {
                    continue;
                }
                // Every extra is read through its text, e.g. an Integer 5 becomes "5".
                String text = String.valueOf(value);
                try {
                    JsonElement json = JsonParser.parseString(text);
                    // Only objects and arrays are kept as parsed JSON; "{\"a\":1}" becomes an
                    // object, while "42" or "true" stays the string it was.
                    result.data.add(key, json.isJsonObject() || json.isJsonArray() ? json : new com.google.gson.JsonPrimitive(text));
                } catch (RuntimeException e) {
                    // Text that does not parse as JSON is stored as a plain string.
                    result.data.addProperty(key, text);
                }
            }
        }
        return result;
    }
}

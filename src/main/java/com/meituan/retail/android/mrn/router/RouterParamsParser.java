/*
 * Parses a flat JSON object into the shared static params map, replacing whatever an earlier call
 * stored, with each key mapped to its value's string form.
 */
package com.meituan.retail.android.mrn.router;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

public final class RouterParamsParser {
    public static ChangeQuickRedirect changeQuickRedirect;
    @NonNull
    public static final HashMap params = new HashMap<>();

    public static void loadParams(@Nullable String json) {
        Object[] objArr = {json};
        ChangeQuickRedirect changeQuickRedirect2 = changeQuickRedirect;
        if (PatchProxy.isSupport(objArr, null, changeQuickRedirect2, 15962349)) {
            PatchProxy.accessDispatch(objArr, null, changeQuickRedirect2, 15962349);
            return;
        }
        // Clearing first means a failed parse leaves the map empty, not holding old entries. Null
        // becomes an empty string, which JSONObject rejects.
        params.clear();
        if (json == null) {
            json = "";
        }
        try {
            JSONObject parsed = new JSONObject(json);
            Iterator<String> keys = parsed.keys();
            while (keys.hasNext()) {
                String next = keys.next();
                Object value = parsed.opt(next);
                // Numbers and nested values are stored as text: {"a":1,"b":{"c":2}} gives a -> "1"
                // and b -> "{"c":2}".
                params.put(next, value != null ? value.toString() : "");
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}

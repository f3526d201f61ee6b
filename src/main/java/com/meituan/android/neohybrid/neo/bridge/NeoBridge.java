package com.meituan.android.neohybrid.neo.bridge;

import com.meituan.android.neohybrid.core.NeoCompat;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Base of the older Neo core's page script interfaces: each is bound to the page core (NeoCompat)
 * whose page calls it, and answers the page with JSON text ("status" success or fail).
 */
public abstract class NeoBridge {
    protected final NeoCompat mNeoCompat;

    public NeoBridge(NeoCompat neoCompat) {
        this.mNeoCompat = neoCompat;
    }

    /**
     * "true" when the call may go on: the interface is bound to a page core. Otherwise the reason,
     * which the caller appends to its action's name.
     */
    public String checkSecure() {
        return mNeoCompat == null ? ": no page" : Boolean.TRUE.toString();
    }

    public static String failResult(String message) {
        JSONObject result = new JSONObject();
        try {
            result.put("status", "fail");
            result.put("errorMsg", message);
        } catch (JSONException ignored) {
        }
        return result.toString();
    }

    /** A success answer; value is left out when null. */
    public static String successResult(String value) {
        JSONObject result = new JSONObject();
        try {
            result.put("status", "success");
            result.putOpt("value", value);
        } catch (JSONException ignored) {
        }
        return result.toString();
    }
}

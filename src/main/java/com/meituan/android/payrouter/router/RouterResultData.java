/*
 * Plain holder for a result code, a map of serializable values and an optional Intent, reachable
 * through both public fields and getters and setters.
 */
package com.meituan.android.payrouter.router;

import static com.meituan.android.common.weaver.impl.NetworkUtils.trace;

import android.content.Intent;

import androidx.annotation.Keep;

import java.io.Serializable;
import java.util.HashMap;

@Keep
public class RouterResultData implements Serializable {
    /**
     * Stored as given; no range is enforced.
     */
    public int code;
    /**
     * The constructor always overwrites this empty map, so passing null leaves data null.
     */
    public HashMap<String, Serializable> data = new HashMap<>();
    public Intent intent;
    /**
     * Fixed version id used by Java serialization of this class.
     */
    private static final long serialVersionUID = 8053413250724664849L;

    public RouterResultData(int code, HashMap<String, Serializable> data, Intent intent) {
        trace("RouterResultData", "constructor");

        this.code = code;
        this.data = data;
        this.intent = intent;
    }

    public int getCode() {
        trace("RouterResultData", "getCode");

        return code;
    }

    public HashMap<String, Serializable> getData() {
        trace("RouterResultData", "getData");

        return data;
    }

    public Intent getIntent() {
        trace("RouterResultData", "getIntent");

        return intent;
    }

    public void setCode(int code) {
        trace("RouterResultData", "setCode");

        this.code = code;
    }

    public void setData(HashMap<String, Serializable> data) {
        trace("RouterResultData", "setData");

        this.data = data;
    }

    public void setIntent(Intent intent) {
        trace("RouterResultData", "setIntent");

        this.intent = intent;
    }
}

/*
 * Receives either success data or a failure message for a given key.
 */
package com.meituan.android.neohybrid.neo.nsf;

import org.json.JSONObject;

public interface NsfCallback {
    boolean onSuccess(String key,JSONObject data);

    boolean onFailure(String key,String err);
}

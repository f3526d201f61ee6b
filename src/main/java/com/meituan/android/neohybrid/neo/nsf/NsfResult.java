package com.meituan.android.neohybrid.neo.nsf;

import org.json.JSONObject;

/**
 * Receives an NSF entry's answer: its data, or the error that ended its fetch.
 */
public interface NsfResult {

    void onResult(JSONObject data, String error);
}

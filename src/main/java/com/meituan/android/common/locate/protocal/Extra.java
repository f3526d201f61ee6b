package com.meituan.android.common.locate.protocal;

import org.json.JSONException;
import org.json.JSONObject;

/** The "extras" block of a Gears request: which locating strategy sent it. */
public class Extra {
    public boolean isNewStrategy;
    public boolean isFastGears;

    public JSONObject toJson() throws JSONException {
        JSONObject json = new JSONObject();
        json.put("new_strategy", isNewStrategy);
        json.put("fast_gears", isFastGears);
        return json;
    }
}

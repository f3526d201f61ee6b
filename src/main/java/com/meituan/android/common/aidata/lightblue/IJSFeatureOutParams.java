package com.meituan.android.common.aidata.lightblue;

import org.json.JSONObject;

/** Supplies the out-params of one JS feature module by its name. */
public interface IJSFeatureOutParams {
    JSONObject getOutParams(String moduleName);
}

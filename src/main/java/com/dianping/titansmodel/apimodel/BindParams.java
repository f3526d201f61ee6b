package com.dianping.titansmodel.apimodel;

import org.json.JSONObject;

/**
 * The arguments a page passes to the bridge call for binding an account, as the page sent them.
 */
public final class BindParams implements ParamInitializable {

    public JSONObject params;

    @Override
    public final void initParamWithJSON(JSONObject json) {
        this.params = json;
    }
}

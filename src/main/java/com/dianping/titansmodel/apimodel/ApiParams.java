/*
 * Accepts a JSON parameter object and returns at once when it is null. The optX lookups return
 * defaults for absent keys instead of throwing.
 */
package com.dianping.titansmodel.apimodel;

import org.json.JSONObject;

public final class ApiParams implements ParamInitializable {

  @Override
  public final void initParamWithJSON(final JSONObject json) {
    if (json == null) return;
    json.optString("url");
    json.optString("scope");
    json.optInt("type");
    json.optString("appKey");
  }
}

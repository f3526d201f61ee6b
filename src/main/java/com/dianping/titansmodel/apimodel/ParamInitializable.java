/*
 * Declares a hook for filling an object's parameters from a JSONObject.
 */
package com.dianping.titansmodel.apimodel;

import org.json.JSONObject;

public interface ParamInitializable {
  void initParamWithJSON(JSONObject jsonObject);
}

/*
 * Carries a status, result text, error message and error code and writes them as keys of a
 * JSONObject. The no-argument writer builds a new object and fills it through the one-argument
 * writer, which subclasses override.
 */
package com.dianping.titansmodel;

import org.json.JSONException;
import org.json.JSONObject;

public class BaseResult2 implements JsonWritable {
  public String result;
  public String errorMsg;
  public String status;
  public int errorCode;

  /**
   * Fills the given object in place. In org.json, a put with a null value removes the key, so a
   * null String field leaves its key out.
   */
  public void writeToJSON(final JSONObject jsonObject) {
    try {
      jsonObject.put("result", this.result);
      jsonObject.put("errorMsg", this.errorMsg);
      jsonObject.put("status", this.status);
      jsonObject.put("errorCode", this.errorCode);
    } catch (JSONException e) {
      e.printStackTrace();
    }
  }

  @Override
  public JSONObject writeToJSON() {
    final JSONObject jsonObject = new JSONObject();
    this.writeToJSON(jsonObject);
    return jsonObject;
  }
}

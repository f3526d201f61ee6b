/*
 * Adds the share channel to the base result keys when the result is written as JSON.
 */
package com.dianping.titansmodel;

import org.json.JSONException;
import org.json.JSONObject;

public final class ShareResult extends BaseResult2 {
  public int channel;

  @Override
  public final void writeToJSON(final JSONObject jsonObject) {
    try {
      jsonObject.put("result", this.result);
      jsonObject.put("errorMsg", this.errorMsg);
      jsonObject.put("status", this.status);
      jsonObject.put("errorCode", this.errorCode);
      jsonObject.put("channel", this.channel);
      // channelV2 is always 0, and the null puts leave sharedTo and shareTarget absent from the
      // object.
      jsonObject.put("channelV2", 0);
      jsonObject.put("sharedTo", null);
      jsonObject.put("shareTarget", null);
    } catch (JSONException e) {
      e.printStackTrace();
    }
  }

  @Override
  public final JSONObject writeToJSON() {
    final JSONObject jsonObject = new JSONObject();
    this.writeToJSON(jsonObject);
    return jsonObject;
  }
}

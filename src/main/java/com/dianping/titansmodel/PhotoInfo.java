/*
 * Describes a photo by local id, orientation and coordinates, and writes it as JSON with fixed
 * values for the remaining keys.
 */
package com.dianping.titansmodel;

import org.json.JSONException;
import org.json.JSONObject;

public final class PhotoInfo implements JsonWritable {
  public String localId;
  public int orientation;
  public String latitude;
  public String longitude;

  @Override
  public final JSONObject writeToJSON() {
    final JSONObject result = new JSONObject();
    try {
      // A null base64 removes that key, while width and height are always written as 0.
      result.put("base64", null);
      result.put("latitude", latitude);
      result.put("longitude", longitude);
      result.put("localId", localId);
      result.put("orientation", orientation);
      result.put("width", 0);
      result.put("height", 0);
    } catch (JSONException e) {
      e.printStackTrace();
    }
    return result;
  }
}

/*
 * Declares the one method that turns a model object into a new JSONObject.
 */
package com.dianping.titansmodel;

import org.json.JSONObject;

public interface JsonWritable {
  JSONObject writeToJSON();
}

package com.dianping.jscore.model;

/** A model that turns itself into a JSON value (a JSONObject, JSONArray or plain value) for JS. */
public interface Encoding {
    Object encode();
}

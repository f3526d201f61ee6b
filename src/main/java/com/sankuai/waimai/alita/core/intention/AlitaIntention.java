package com.sankuai.waimai.alita.core.intention;

import com.google.gson.Gson;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * An intention the rules raise: the business it belongs to, its key and name, and its details.
 */
public final class AlitaIntention {
    public String bizKey;
    public String key;
    public String name;
    public Map<String, Object> info;
    public Map<String, Object> params;

    public AlitaIntention(Map<String, Object> params) {
        this.params = params == null ? new HashMap<>() : params;
    }

    /** Reads an intention from its JSON form; throws on malformed JSON. */
    public static AlitaIntention parse(String json) {
        return new Gson().fromJson(json, AlitaIntention.class);
    }

    public Map<String, Object> getParams() {
        return params == null ? new HashMap<>() : params;
    }

    public String getBizKey() {
        return bizKey;
    }

    public String getKey() {
        return key;
    }

    public String getName() {
        return name;
    }

    public Map<String, Object> getInfo() {
        return info;
    }

    /** The intention in its JSON form, as subscribers receive it. */
    public JSONObject getContent() {
        try {
            return new JSONObject(new Gson().toJson(this));
        } catch (JSONException e) {
            return new JSONObject();
        }
    }
}

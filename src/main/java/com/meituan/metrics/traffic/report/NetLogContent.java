/*
 * The Builder collects the three parts, build hands the builder to the constructor, and toString
 * turns the parts into one JSON object with the keys env, tags and details.
 */
package com.meituan.metrics.traffic.report;

import org.json.JSONObject;

import java.util.Map;

/**
 * One network log entry: the environment it was made in, its tags and its details, written to
 * the local log as one JSON line.
 */
public final class NetLogContent {
    public final JSONObject env;
    public final Map<String, Object> tags;
    public final JSONObject details;

    /**
     * The parts are shared with the builder, not copied, so a tags map changed after build shows
     * up in the next toString.
     */
    public NetLogContent(Builder builder) {
        this.env = builder.env;
        this.tags = builder.tags;
        this.details = builder.details;
    }

    @Override
    public String toString() {
        JSONObject json = new JSONObject();
        try {
            // A null part is written as an empty object rather than left out.
            json.put("env", env != null ? env : new JSONObject());
            json.put("tags", tags != null ? new JSONObject(tags) : new JSONObject());
            json.put("details", details != null ? details : new JSONObject());
        } catch (Exception ignored) {
        }
        return json.toString();
    }

    public static final class Builder {
        public JSONObject env;
        public Map<String, Object> tags;
        public JSONObject details;

        public Builder env(JSONObject env) {
            this.env = env;
            return this;
        }

        public Builder tags(Map<String, Object> tags) {
            this.tags = tags;
            return this;
        }

        public Builder details(JSONObject details) {
            this.details = details;
            return this;
        }

        public NetLogContent build() {
            return new NetLogContent(this);
        }
    }
}

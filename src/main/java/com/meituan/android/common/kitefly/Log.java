package com.meituan.android.common.kitefly;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One log record handed to Babel: a tag, a numeric value, free-form details, an option map and the
 * flags that pick its report channel. Built only through {@link Builder}.
 */
public final class Log {
    public String tag;
    public double value;
    public String details;
    public String raw;
    public String token;
    public String reportChannel;
    public Map<String, Object> option;
    public long ts;
    public boolean lv4LocalStatus;
    public boolean generalChannelStatus;
    public boolean newLogStatus;
    public InnerProperty innerProperty;

    /**
     * Bookkeeping that the dispatcher keeps beside each record; logKey identifies the record in the
     * local store.
     */
    /** Merges two values of one metric, e.g. when logs of one tag are summed. */
    public interface Operator<T> {
        T add(T x, T y);
    }

    public static final class InnerProperty {
        public String logKey;
        public String category;
    }

    public final JSONObject toJson() {
        JSONObject json = new JSONObject();
        try {
            json.put("tag", tag);
            json.put("value", value);
            json.put("details", details);
            json.put("raw", raw);
            json.put("token", token);
            json.put("reportChannel", reportChannel);
            json.put("ts", ts);
            json.put("lv4Local", lv4LocalStatus);
            json.put("generalChannel", generalChannelStatus);
            json.put("newLog", newLogStatus);
            if (option != null) {
                json.put("option", new JSONObject(option));
            }
        } catch (JSONException ignored) {
        }
        return json;
    }

    @Override
    public final String toString() {
        return toJson().toString();
    }

    public static final class Builder {
        public final Log log = new Log();

        public Builder(String details) {
            log.details = details;
        }

        public final Builder tag(String tag) {
            log.tag = tag;
            return this;
        }

        public final Builder value(double value) {
            log.value = value;
            return this;
        }

        public final Builder details(String details) {
            log.details = details;
            return this;
        }

        public final Builder raw(String raw) {
            log.raw = raw;
            return this;
        }

        public final Builder token(String token) {
            log.token = token;
            return this;
        }

        public final Builder reportChannel(String reportChannel) {
            log.reportChannel = reportChannel;
            return this;
        }

        /**
         * The entries are copied, so the caller may go on changing its map.
         */
        public final Builder optional(Map<String, ?> option) {
            if (option != null) {
                log.option = new HashMap<>(option);
            }
            return this;
        }

        public final Builder ts(long ts) {
            log.ts = ts;
            return this;
        }

        public final Builder lv4LocalStatus(boolean status) {
            log.lv4LocalStatus = status;
            return this;
        }

        public final Builder generalChannelStatus(boolean status) {
            log.generalChannelStatus = status;
            return this;
        }

        public final Builder newLogStatus(boolean status) {
            log.newLogStatus = status;
            return this;
        }

        public final Log build() {
            if (log.ts <= 0) {
                log.ts = System.currentTimeMillis();
            }
            if (log.option == null) {
                log.option = new HashMap<>();
            }
            log.innerProperty = new InnerProperty();
            return log;
        }
    }
}

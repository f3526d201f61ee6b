/*
 * Holds one rule-engine event as public fields, filled by the Builder, by setters or from a stored
 * EventEntity, and turned into JSON by Gson reflection. The type field serves as both the name and
 * the event type that the getters return. timestamp defaults to construction time; no setter
 * changes it, and only the entity constructor replaces it. The Builder writes straight into a
 * single event, and build() returns that same object.
 */
package com.sankuai.waimai.alita.core.event;

import com.google.gson.Gson;
import com.meituan.android.common.aidata.entity.EventEntity;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * An event of the Alita rule engine: its type (also its name), the business and key it belongs
 * to, and the optional fields that rules match on.
 */
public final class AlitaEvent {
    public String type;
    public String biz;
    public String key;
    public String featureName;
    public String extra;
    public Map<String, Object> extras;
    public String msid;
    public long sessionTime;
    public String category;
    public boolean lx;
    public boolean local;
    public String bid;
    public String cid;
    public Map<String, Object> valLab;
    public Map<String, Object> tag;
    public String refCid;
    public int reportSource;
    public long duration;
    public long lifeTime;
    public long timestamp = System.currentTimeMillis();

    public AlitaEvent() {
    }

    /** An event read back from the data engine's store. */
    public AlitaEvent(EventEntity entity) {
        // Copies the entity's fields as mapped here. Fields with no counterpart, such as biz, key,
        // extras and tag, stay null, false or zero. timestamp takes the entity's createTime.
        this.type = entity.category;
        this.category = entity.appVersion;
        this.cid = entity.action;
        this.refCid = entity.label;
        this.valLab = entity.params;
        this.bid = entity.sessionId;
        this.msid = entity.osVersion;
        this.duration = entity.clickTime;
        this.timestamp = entity.createTime;
    }

    /** The event's fields as JSON. */
    public JSONObject toJson() {
        try {
            // Gson serializes every non-transient field and by default leaves out null ones; the
            // text is then parsed into a JSONObject. A parse failure gives an empty object instead
            // of throwing.
            return new JSONObject(new Gson().toJson(this));
        } catch (JSONException e) {
            return new JSONObject();
        }
    }

    public String getName() {
        return type;
    }

    public String getEventType() {
        return type;
    }

    public String getBiz() {
        return biz;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public String getKey() {
        return key;
    }

    public void setFeatureName(String featureName) {
        this.featureName = featureName;
    }

    public void setExtra(String extra) {
        this.extra = extra;
    }

    public void setExtras(Map<String, Object> extras) {
        this.extras = extras;
    }

    public Map<String, Object> getExtras() {
        return extras;
    }

    public void setMsid(String msid) {
        this.msid = msid;
    }

    public String getMsid() {
        return msid;
    }

    public void setSessionTime(long sessionTime) {
        this.sessionTime = sessionTime;
    }

    public String getCategory() {
        return category;
    }

    public String getBid() {
        return bid;
    }

    public String getCid() {
        return cid;
    }

    public String getRefCid() {
        return refCid;
    }

    public int getReportSource() {
        return reportSource;
    }

    public long getDuration() {
        return duration;
    }

    public long getLifeTime() {
        return lifeTime;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public static final class Builder {
        public final AlitaEvent event = new AlitaEvent();

        /**
         * The constructor is private, so create and fromEventType are the only ways in, and both
         * set the type in the same way.
         */
        private Builder(String type) {
            event.type = type;
        }

        public static Builder create(String name) {
            return new Builder(name);
        }

        public static Builder fromEventType(String eventType) {
            return new Builder(eventType);
        }

        public Builder setBiz(String biz) {
            event.biz = biz;
            return this;
        }

        public Builder setCategory(String category) {
            event.category = category;
            return this;
        }

        public Builder setLX(Boolean lx) {
            // A null Boolean counts as false, so the primitive field is never unboxed from null.
            event.lx = lx != null && lx;
            return this;
        }

        public Builder setLocal(Boolean local) {
            event.local = local != null && local;
            return this;
        }

        public Builder setBid(String bid) {
            event.bid = bid;
            return this;
        }

        public Builder setCid(String cid) {
            event.cid = cid;
            return this;
        }

        public Builder setValLab(Map<String, Object> valLab) {
            event.valLab = valLab;
            return this;
        }

        public Builder setTag(Map<String, Object> tag) {
            event.tag = tag;
            return this;
        }

        public AlitaEvent build() {
            // Returns the builder's own event, not a copy, so setters called after build() still
            // change it.
            return event;
        }
    }
}

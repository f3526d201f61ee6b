package com.meituan.android.common.statistics.channel;

import com.meituan.android.common.statistics.Statistics;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * One reporting channel of the statistics SDK: page views, page disappears, module views and
 * clicks and system checks, each with the page key, business id (bid), page id (cid) and its
 * values (lab). The tags set by updateTag go with every later event of the channel.
 */
public class Channel {
    private final String channelName;
    private final Map<String, Map<String, Object>> tags = new ConcurrentHashMap<>();

    public Channel(String channelName) {
        this.channelName = channelName;
    }

    public String getChannelName() {
        return channelName;
    }

    /** Merges the values into the tag of that name. */
    public void updateTag(String tagName, Map<String, ?> values) {
        if (tagName == null || values == null) {
            return;
        }
        Map<String, Object> tag = tags.get(tagName);
        if (tag == null) {
            synchronized (tags) {
                tag = tags.get(tagName);
                if (tag == null) {
                    tag = new ConcurrentHashMap<>();
                    tags.put(tagName, tag);
                }
            }
        }
        for (Map.Entry<String, ?> e : values.entrySet()) {
            if (e.getKey() != null && e.getValue() != null) {
                tag.put(e.getKey(), e.getValue());
            }
        }
    }

    public void writePageView(String pageInfoKey, String cid, Map<String, ?> lab) {
        Statistics.write(this, "PV", pageInfoKey, null, cid, lab);
    }

    public void writePageDisappear(String pageInfoKey, String cid) {
        Statistics.write(this, "PD", pageInfoKey, null, cid, null);
    }

    public void writePageDisappear(String pageInfoKey, String cid, Map<String, ?> lab) {
        Statistics.write(this, "PD", pageInfoKey, null, cid, lab);
    }

    public void writeModelView(String pageInfoKey, String bid, Map<String, ?> lab, String cid) {
        Statistics.write(this, "MV", pageInfoKey, bid, cid, lab);
    }

    public void writeModelClick(String pageInfoKey, String bid, Map<String, ?> lab, String cid) {
        Statistics.write(this, "MC", pageInfoKey, bid, cid, lab);
    }

    public void writeModelView(String pageInfoKey, String bid, Map<String, ?> lab, String cid, int index) {
        Statistics.write(this, "MV", pageInfoKey, bid, cid, lab, index);
    }

    public void writeModelClick(String pageInfoKey, String bid, Map<String, ?> lab, String cid, int index) {
        Statistics.write(this, "MC", pageInfoKey, bid, cid, lab, index);
    }

    public void writeSystemCheck(String pageInfoKey, String bid, Map<String, ?> lab, String cid) {
        Statistics.write(this, "SC", pageInfoKey, bid, cid, lab);
    }

    /** Every tag of the channel, copied. */
    public Map<String, Map<String, Object>> getTags() {
        Map<String, Map<String, Object>> copy = new HashMap<>();
        for (Map.Entry<String, Map<String, Object>> e : tags.entrySet()) {
            copy.put(e.getKey(), new HashMap<>(e.getValue()));
        }
        return copy;
    }
}

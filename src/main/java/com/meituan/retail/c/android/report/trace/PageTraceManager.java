package com.meituan.retail.c.android.report.trace;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.LinkedHashMap;
import java.util.Map;

/** The pages traced so far, in the order they were first added, keyed by business id. */
public class PageTraceManager {
    private static final PageTraceManager INSTANCE = new PageTraceManager();

    private final Map<String, PageTraceEntry> entries = new LinkedHashMap<>();

    public static PageTraceManager getInstance() {
        return INSTANCE;
    }

    public synchronized void add(PageTraceEntry entry) {
        entries.put(entry.getBid(), entry);
    }

    public synchronized PageTraceEntry findEntry(String bid) {
        return bid == null ? null : entries.get(bid);
    }

    /** Every traced page as a JSON array of {bid, pageName, timestamp}, oldest first. */
    public synchronized String getAll() throws JSONException {
        JSONArray array = new JSONArray();
        for (PageTraceEntry entry : entries.values()) {
            array.put(new JSONObject().put("bid", entry.getBid()).put("pageName", entry.getPageName())
                    .put("timestamp", entry.getTimestamp()));
        }
        return array.toString();
    }
}

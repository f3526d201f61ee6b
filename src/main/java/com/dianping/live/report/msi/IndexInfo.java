/*
 * Holds one tracked index: named float values, start clock, reported flag, kind and error details,
 * read and written directly by callers.
 */
package com.dianping.live.report.msi;

import java.util.HashMap;
import java.util.Map;

public class IndexInfo {

    public Map<String, Float> values = new HashMap<>();
    public float startClock;
    public boolean reported = false;
    @IndexType
    public int type = IndexType.TYPE_DURATION;
    public Map<String, String> errorInfo = new HashMap<>();
    public String name;

    public IndexInfo(int type, String name) {
        this.type = type;
        this.name = name;
    }

    /**
     * Keeps the passed map itself, so later puts show up in it; name stays null here.
     */
    public IndexInfo(Map<String, Float> stepMap, int rate) {
        values = stepMap;
        type = rate;
    }

    public @interface IndexType {
        int TYPE_RATE = 0;
        int TYPE_DURATION = 1;
    }

}

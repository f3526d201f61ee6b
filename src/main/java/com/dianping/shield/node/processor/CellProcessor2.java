package com.dianping.shield.node.processor;

import java.util.HashMap;

/**
 * A step of the cell processing that an expose manager runs for the cells it watches: it keeps,
 * per cell and exposure config, how often the cell was reported and when last.
 */
public abstract class CellProcessor2 extends CellProcessorBase {
    private final HashMap<Object, Integer> exposeCounts = new HashMap<>();
    private final HashMap<Object, Long> exposeTimes = new HashMap<>();

    public int getExposeCount(Object record) {
        Integer count = exposeCounts.get(record);
        return count != null ? count : 0;
    }

    public void setExposeCount(Object record, int count) {
        exposeCounts.put(record, count);
    }

    public long getLastExposeTime(Object record) {
        Long time = exposeTimes.get(record);
        return time != null ? time : 0L;
    }

    public void setLastExposeTime(Object record, long time) {
        exposeTimes.put(record, time);
    }

    public void removeExposeRecord(Object record) {
        exposeCounts.remove(record);
        exposeTimes.remove(record);
    }
}

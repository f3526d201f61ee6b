package com.meituan.android.common.statistics.entity;

import java.util.Map;

/** One statistics event as its builders fill it in. */
public class EventInfo {
    public EventName nm;
    public EventLevel level;
    public String val_bid;
    public String val_cid;
    public Map<String, Object> val_lab;
    /** The position of the module in its list, as text; empty when it has none. */
    public String index;
}

package com.sankuai.meituan.mapsdk.mapcore.report;

import java.util.Map;

// Event data written to the "ditu" statistics channel.
public final class OceanModel {
    /**
     * writeOcean writes nothing unless both cid and bid are non-empty.
     */
    public String cid;
    public String bid;
    public Map<String, Object> extras;

    public OceanModel(String cid, String bid, Map extras) {
        this.cid = cid;
        this.bid = bid;
        this.extras = extras;
    }
}

package com.sankuai.meituan.abtestv2.mode;

import java.util.Map;

/** One experiment's strategy as the server sends it and the cache keeps it. */
public class ABTestStrategyBean {
    public String testKey;
    public String strategyKey;
    public String flowKey;
    public String strategyInfo;
    public String layerKey;
    public String layerId;
    public String linkId;
    public String identification;
    public String uploadContent;
    public boolean canUpdateCache;
    /** "manual" when the strategy is reported by the caller rather than on first read. */
    public String uploadType;
    public Map<String, Object> params;

    public boolean isUploadByManual() {
        return "manual".equals(uploadType);
    }
}

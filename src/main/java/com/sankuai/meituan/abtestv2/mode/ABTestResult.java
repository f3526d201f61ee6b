package com.sankuai.meituan.abtestv2.mode;

import java.util.HashMap;
import java.util.Map;

/** The strategy an experiment gives this device, as callers read it. */
public class ABTestResult {
    public String key;
    public String testKey;
    public String strategyKey;
    public String flowKey;
    public String combinedKey;
    public String strategyInfo;
    public String flowStrategy;
    public String layerId;
    public HashMap<String, Object> params;
    public HashMap<String, ABTestStrategyExtraBean> extraParams;
    public Map<String, Object> extraMap;
}

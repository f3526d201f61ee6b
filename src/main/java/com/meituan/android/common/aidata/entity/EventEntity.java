package com.meituan.android.common.aidata.entity;

import java.util.Map;

/** A stored event row as the data engine hands it out. */
public class EventEntity {
    public String appVersion;
    public long clickTime;
    public String category;
    public String action;
    public String label;
    public Map<String, Object> params;
    public String sessionId;
    public int flags;
    public int type;
    public long createTime;
    public long updateTime;
    public String osVersion;
}

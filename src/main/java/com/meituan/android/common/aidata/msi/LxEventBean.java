package com.meituan.android.common.aidata.msi;

import java.util.Map;

/** The request of writeLXEvent: one analytics event of a page. */
public class LxEventBean {
    public String nm;
    public String category;
    public String bid;
    public String cid;
    public String pageInfoKey;
    public Map<String, Object> valLab;
    public boolean isCustomEvent;
    public boolean isLocal;
}

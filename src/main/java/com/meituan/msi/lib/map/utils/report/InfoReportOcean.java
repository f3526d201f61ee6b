/*
 * Holds one analytics event for reporting: its channel type, business name, event name, label and
 * parameter map. The only constructor always sets type, overriding the Type_MV default.
 */
package com.meituan.msi.lib.map.utils.report;

import java.util.Map;

public class InfoReportOcean {
    public OceanType type = OceanType.Type_MV;

    public enum OceanType {
        Type_MV, //mv接入的埋点
        Type_MC, //mc接入的埋点
    }

    public String biz;
    public String event;
    public String label;
    public Map<String, Object> params;

    public InfoReportOcean(OceanType type, String bizName, String eventName, String labelValue, Map<String, Object> map) {
        this.type = type;
        this.biz = bizName;
        this.event = eventName;
        this.label = labelValue;
        this.params = map;
    }
}

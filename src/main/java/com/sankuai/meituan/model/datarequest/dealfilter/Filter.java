package com.sankuai.meituan.model.datarequest.dealfilter;

import java.util.Map;

/** A deal filter as the server sends it: its name, query key, display type and the values offered. */
public class Filter {
    private String name;
    private String selectKey;
    private String showType;
    private String type;
    private Map<String, String> values;

    public void setName(String name) {
        this.name = name;
    }

    public void setSelectKey(String selectKey) {
        this.selectKey = selectKey;
    }

    public void setShowType(String showType) {
        this.showType = showType;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setValues(Map<String, String> values) {
        this.values = values;
    }
}

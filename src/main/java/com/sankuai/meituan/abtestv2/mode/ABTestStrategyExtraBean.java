package com.sankuai.meituan.abtestv2.mode;

/** One extra parameter of a strategy: its type code and value. */
public class ABTestStrategyExtraBean {
    public int paramType;
    public Object paramValue;
}

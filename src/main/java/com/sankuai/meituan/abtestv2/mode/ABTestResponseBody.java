package com.sankuai.meituan.abtestv2.mode;

/** The envelope of the strategy request's response. */
public class ABTestResponseBody {
    public int code;
    public ABTestServerData body;
}

package com.sankuai.xm.monitor.cat;

/** The monitor (CAT) record of a request: its command, result code and size. */
public class CatTrace {
    public String command = "";
    public int code;
    public long requestBytes;
    public long responseBytes;
}

package com.sankuai.android.share.bean;

/**
 * The scan service's answer to a pid or mark-param lookup: data.scPid is the scan-code pid that
 * the share link carries.
 */
public class DynamicBean {
    public int code;
    public String msg;
    public Data data;

    public static class Data {
        public String scPid;
    }
}

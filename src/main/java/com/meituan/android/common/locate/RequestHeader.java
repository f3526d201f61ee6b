package com.meituan.android.common.locate;

/** Headers the host can add to the locate SDK's requests: the network flag of its test lane. */
public final class RequestHeader {
    private static volatile String sailorNetFlag = "";

    private RequestHeader() {
    }

    public static void setSailorNetFlag(String flag) {
        sailorNetFlag = flag == null ? "" : flag;
    }

    public static String getSailorNetFlag() {
        return sailorNetFlag;
    }
}

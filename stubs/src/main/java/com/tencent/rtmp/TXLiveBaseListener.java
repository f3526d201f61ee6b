package com.tencent.rtmp;

/** Stand-in for the Tencent live SDK's log listener (not served by any registry). */
public abstract class TXLiveBaseListener {
    public void onLog(int level, String module, String message) {
    }
}

package com.meituan.android.paykeqing.request;

/** What a response tells beside its body: the server's date (ms), 0 when it sent none. */
public final class ResponseExtras {
    private long serverDate;

    public long getServerDate() {
        return serverDate;
    }

    public void setServerDate(long serverDate) {
        this.serverDate = serverDate;
    }
}

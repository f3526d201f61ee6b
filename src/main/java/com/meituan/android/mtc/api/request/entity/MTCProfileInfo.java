package com.meituan.android.mtc.api.request.entity;

import androidx.annotation.Keep;

/** Timing of one request as the game sees it: when it was sent, when the response came, in ms. */
@Keep
public class MTCProfileInfo {
    public long requestStart;
    public long responseEnd;
    public long duration;

    public MTCProfileInfo(long requestStart, long responseEnd) {
        this.requestStart = requestStart;
        this.responseEnd = responseEnd;
        this.duration = responseEnd - requestStart;
    }
}

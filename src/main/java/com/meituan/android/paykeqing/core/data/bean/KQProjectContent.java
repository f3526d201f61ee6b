package com.meituan.android.paykeqing.core.data.bean;

import androidx.annotation.Keep;

/** A project's pulled content, with the server's time of it and the time this device got it. */
@Keep
public class KQProjectContent {
    private String content;
    private long contentUpdateServerTime;
    private long contentUpdateClientTime;

    /**
     * Whether content should replace stored: a missing content never does; otherwise it does when
     * nothing is stored or its server time is not older than the stored one.
     */
    public static boolean isNewer(KQProjectContent content, KQProjectContent stored) {
        if (content == null) {
            return false;
        }
        return stored == null || content.contentUpdateServerTime >= stored.contentUpdateServerTime;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setContentUpdateServerTime(long contentUpdateServerTime) {
        this.contentUpdateServerTime = contentUpdateServerTime;
    }

    public long getContentUpdateClientTime() {
        return contentUpdateClientTime;
    }

    public void setContentUpdateClientTime(long contentUpdateClientTime) {
        this.contentUpdateClientTime = contentUpdateClientTime;
    }
}

package com.dianping.networklog;

import android.content.Context;
import android.text.TextUtils;

import com.dianping.networklog.util.LogFileKeys;

import dianping.com.nvlinker.AppContextProvider;

import java.util.concurrent.atomic.AtomicLong;

/**
 * Uploader of the warn logs of whitelisted processes: numbers the warn entries, and when the app
 * goes to the background sends today's logs (the warn directory is collected with them), at most
 * once per LoganConfig.uploadTaskMinimumInterval.
 */
public final class LogUploader {
    public final AtomicLong warnIndex = new AtomicLong(0);
    public volatile Context context;
    public volatile long lastUploadTime;

    public final void start(Context context) {
        Context app = context.getApplicationContext();
        this.context = app != null ? app : context;
    }

    /** Sequence number of the next warn entry, starting at 1. */
    public final long generateIndex() {
        return warnIndex.incrementAndGet();
    }

    public final void flush() {
        if (context == null) {
            return;
        }
        long now = LogFileKeys.currentTimeMillis();
        if (lastUploadTime > 0 && now - lastUploadTime < LoganConfig.uploadTaskMinimumInterval) {
            return;
        }
        String unionId = AppContextProvider.getUnionId();
        if (TextUtils.isEmpty(unionId)) {
            return;
        }
        lastUploadTime = now;
        LoganCenter.getInstance().sendLog(new String[]{LogFileKeys.getCurrentKey()}, unionId, true, 0,
                Logan.SEND_LOGAN_ACTION, false, false, "", null, null, -1L);
    }

    /** The size switches changed: the next flush sends at once. */
    public final void refresh() {
        lastUploadTime = 0;
    }
}

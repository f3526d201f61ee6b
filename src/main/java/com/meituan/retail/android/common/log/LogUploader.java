package com.meituan.retail.android.common.log;

import com.dianping.networklog.Logan;
import com.dianping.networklog.util.LogFileKeys;
import com.meituan.retail.c.android.AppContext;
import com.meituan.retail.c.android.app.AppStateManager;
import com.meituan.retail.core.android.base.uuid.UuidProvider;

/** Sends the app's Logan logs of the last days now, under this device's union id. */
public final class LogUploader {
    private static final long DAY_MILLIS = 24L * 60 * 60 * 1000;

    private LogUploader() {
    }

    /** Sends the logs of today and the days before it, days in all. */
    public static void forceUpload(int days) {
        if (days <= 0) {
            return;
        }
        String[] dates = new String[days];
        long now = LogFileKeys.currentTimeMillis();
        for (int i = 0; i < days; i++) {
            dates[i] = String.valueOf(LogFileKeys.dayOf(now - i * DAY_MILLIS));
        }
        Logan.send(dates, UuidProvider.getUuid());
        AppStateManager.getInstance().notifyLogReported(AppContext.getContext());
    }
}

package com.sankuai.xm.im;

import com.sankuai.xm.base.service.StatisticsService;

import java.util.HashMap;
import java.util.Map;

/** Reports the end of each message sync ("im_sync_end"), with how many syncs this run finished. */
public final class SyncTracker {
    private static int finished;

    private SyncTracker() {
    }

    public static synchronized void onSyncFinished() {
        finished++;
        Map<String, Object> values = new HashMap<>();
        values.put("count", finished);
        values.put("time", System.currentTimeMillis());
        StatisticsService.getInstance().reportEvent("im_sync_end", values);
    }
}

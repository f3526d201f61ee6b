package com.meituan.android.common.locate.api;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

/** The businesses that watch the GPS state: while one of them runs a loader, high-quality location is allowed. */
public class GpsMonitorStateManager {
    private static final GpsMonitorStateManager INSTANCE = new GpsMonitorStateManager();
    private final Set<String> bizNames = Collections.synchronizedSet(new HashSet<String>());

    public static GpsMonitorStateManager getInstance() {
        return INSTANCE;
    }

    public void addBizName(String bizName) {
        if (bizName != null) {
            bizNames.add(bizName);
        }
    }

    public void removeBizName(String bizName) {
        bizNames.remove(bizName);
    }

    /** A copy of the names. */
    public Set<String> getBizNames() {
        synchronized (bizNames) {
            return new HashSet<>(bizNames);
        }
    }
}

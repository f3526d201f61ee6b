package com.dianping.live.live.mrn;

import com.dianping.live.report.LivePlayerStatusMonitor;

/** A live page activity that keeps the status monitor of its player. */
public interface LivePageHost {

    LivePlayerStatusMonitor getMLivePlayerStatusMonitor();
}

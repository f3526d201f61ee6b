// Stand-in for the app-icon badge SDK (the maker's; its badge server can't be had): the start settings.
package com.meituan.android.common.badge;

import com.dianping.monitor.MonitorService;

public final class BadgeConfig {
    /** Where the SDK reports its own metrics. */
    public MonitorService monitorService;
    /** 1 for a signed-in user, 3 otherwise. */
    public int userState;
    public boolean loggedIn;
}

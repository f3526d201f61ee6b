package com.meituan.android.common.statistics.session;

import android.text.TextUtils;

/** Follows which session is current, so per-session flags reset when a new one begins. */
public final class SessionBeanManager {
    private static String currentSessionId;

    private SessionBeanManager() {
    }

    /** True when the bean starts a session other than the one seen last: its flags begin anew. */
    public static synchronized boolean resetMiPush(SessionBean sessionBean) {
        if (sessionBean == null || TextUtils.isEmpty(sessionBean.sessionId)
                || TextUtils.equals(sessionBean.sessionId, currentSessionId)) {
            return false;
        }
        currentSessionId = sessionBean.sessionId;
        return true;
    }
}

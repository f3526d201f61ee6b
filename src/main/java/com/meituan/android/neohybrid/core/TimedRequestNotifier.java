/*
 * Forwards a URL and a method to the listener's handleRoute and returns that result as the match.
 * The constructor takes the URL first and the method second.
 */
package com.meituan.android.neohybrid.core;

import com.meituan.android.neohybrid.core.listener.ContainerListener;

public final class TimedRequestNotifier implements NeoCompatDelegate.ListenerCondition {
    public final String method;
    public final int timeoutMillis;
    public final String url;

    public TimedRequestNotifier(String url, String method) {
        this.url = url;
        // Fixed at 3000 ms; matches does not pass it to the listener.
        this.timeoutMillis = 3000;
        this.method = method;
    }

    @Override // com.meituan.android.neohybrid.core.NeoCompatDelegate.ListenerCondition
    public final boolean matches(ContainerListener containerListener) {
        return containerListener.handleRoute(this.url, this.method);
    }
}

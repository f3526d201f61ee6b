/*
 * Holds RefreshCallback, the callback type that PullRefreshLayout runs through execute.
 */
package com.dianping.shield.component.utils;

public final class RefreshHelper {
    public final class RefreshCallback {

        public final void execute() {
            throw null;
        }
    }
}

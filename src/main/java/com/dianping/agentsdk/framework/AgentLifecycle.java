/*
 * Five no-argument callbacks, for destroy, refresh, reset, hide and show, none returning a value.
 */
package com.dianping.agentsdk.framework;

public interface AgentLifecycle {
    void onDestroy();

    void onRefresh();

    void onReset();

    void onHide();

    void onShow();
}

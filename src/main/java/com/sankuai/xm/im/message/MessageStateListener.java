/*
 * Listener contract with an enabled check and a readiness callback.
 */
package com.sankuai.xm.im.message;

public interface MessageStateListener {
    boolean isEnabled();

    void onReady();
}

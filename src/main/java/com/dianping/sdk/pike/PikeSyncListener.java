/*
 * Sync listener contract: extends PikeBaseListener with one no-argument onReady callback.
 */
package com.dianping.sdk.pike;

public interface PikeSyncListener extends PikeBaseListener {
    void onReady();
}

/*
 * Carries one message built by MessageCleanDispatcher.syncDeletedMessages. For each
 * CleanupListener passed to accept, it calls that listener's onCleanup with no arguments.
 */
package com.sankuai.xm.im.message.data;

import com.sankuai.xm.base.util.CollectionUtils;
import com.sankuai.xm.im.IMClient;
import com.sankuai.xm.im.message.bean.ImMessage;

public final class CleanupNotifyCallback implements CollectionUtils.Callback<IMClient.CleanupListener> {
    public final ImMessage message;

    public CleanupNotifyCallback(ImMessage message) {
        this.message = message;
    }

    @Override
    public final void accept(IMClient.CleanupListener listener) {
        listener.onCleanup();
    }
}

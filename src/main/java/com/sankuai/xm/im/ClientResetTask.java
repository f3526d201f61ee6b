/*
 * Event callback that sets the client's syncStamp to 0 while holding the client's monitor, so it
 * cannot interleave with other code synchronized on that client.
 */
package com.sankuai.xm.im;

import com.sankuai.xm.base.event.EventCallback;

public final class ClientResetTask implements EventCallback {
    public final IMClient client;

    public ClientResetTask(IMClient iMClient) {
        this.client = iMClient;
    }

    @Override
    public final void onEvent() {
        synchronized (this.client) {
            this.client.syncStamp = 0L;
        }
    }
}

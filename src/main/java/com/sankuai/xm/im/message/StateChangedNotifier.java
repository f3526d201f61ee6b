/*
 * Visitor that calls onSyncStart on each sync listener it is given; the boolean passed to the
 * constructor is kept in connected, and onSyncStart takes no argument.
 */
package com.sankuai.xm.im.message;

import com.sankuai.xm.base.util.CollectionUtils;
import com.sankuai.xm.im.IMClient;

public final class StateChangedNotifier implements CollectionUtils.Visitor<IMClient.SyncListener> {
    public final boolean connected;

    public StateChangedNotifier(boolean connected) {
        this.connected = connected;
    }

    @Override // com.sankuai.xm.base.util.CollectionUtils.Visitor
    public final void visit(IMClient.SyncListener listener) {
        listener.onSyncStart();
    }
}

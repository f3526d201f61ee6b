/*
 * Visitor that calls onSyncEnd on each sync listener; RemoteSyncCallback passes it to forEach when
 * a remote sync completes.
 */
package com.sankuai.xm.im.message;

import com.sankuai.xm.base.util.CollectionUtils;
import com.sankuai.xm.im.IMClient;

public final class ConnectedNotifier implements CollectionUtils.Visitor<IMClient.SyncListener> {
    @Override // com.sankuai.xm.base.util.CollectionUtils.Visitor
    public final void visit(IMClient.SyncListener listener) {
        listener.onSyncEnd();
    }
}

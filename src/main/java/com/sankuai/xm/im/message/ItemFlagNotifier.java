/*
 * Visitor that passes one stored item list and boolean flag to each receive-message listener's
 * onReceived, so every listener visited gets the same list instance.
 */
package com.sankuai.xm.im.message;

import com.sankuai.xm.base.util.CollectionUtils;
import com.sankuai.xm.im.IMClient;

import java.util.List;

public final class ItemFlagNotifier implements CollectionUtils.Visitor<IMClient.ReceiveMessageListener> {
    public final List items;
    public final boolean flag;

    @Override // com.sankuai.xm.base.util.CollectionUtils.Visitor
    public final void visit(IMClient.ReceiveMessageListener listener) {
        listener.onReceived(items, flag);
    }

    public ItemFlagNotifier(List items, boolean flag) {
        this.items = items;
        this.flag = flag;
    }
}

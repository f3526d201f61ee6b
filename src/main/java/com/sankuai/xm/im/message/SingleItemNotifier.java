/*
 * Visitor for message-change listeners: each listener it is given gets a no-argument
 * onMessageChanged call, and the constructor keeps the supplied item list as given.
 */
package com.sankuai.xm.im.message;

import com.sankuai.xm.base.util.CollectionUtils;
import com.sankuai.xm.im.IMClient;

import java.util.List;

public final class SingleItemNotifier implements CollectionUtils.Visitor<IMClient.MessageChangeListener> {
    public final List items;

    public SingleItemNotifier(List items) {
        this.items = items;
    }

    @Override // com.sankuai.xm.base.util.CollectionUtils.Visitor
    public final void visit(IMClient.MessageChangeListener listener) {
        listener.onMessageChanged();
    }
}

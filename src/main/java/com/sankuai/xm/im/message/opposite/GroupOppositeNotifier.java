/*
 * A visitor that tells each group opposite-change listener it visits that the opposite config
 * changed, after reporting which listener is being notified.
 */
package com.sankuai.xm.im.message.opposite;

import com.sankuai.xm.base.util.CollectionUtils;

public final class GroupOppositeNotifier
        implements CollectionUtils.Visitor<GroupOppositeController.OnGroupOppositeChangeListener> {
    @Override
    public final void visit(GroupOppositeController.OnGroupOppositeChangeListener listener) {
        com.alipay.sdk.m.l.a_2.q("%s::notifyOppositeConfigChange listener:%s", "GroupOppositeController", listener);
        listener.onOppositeConfigChanged();
    }
}

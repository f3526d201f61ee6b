/*
 * A visitor that calls onOppositeConfigChanged on each opposite-change listener it visits.
 */
package com.sankuai.xm.im.message.opposite;

import com.sankuai.xm.base.util.CollectionUtils;

public final class OppositeNotifier implements CollectionUtils.Visitor<OppositeController.OnOppositeChangeListener> {
    @Override
    public final void visit(OppositeController.OnOppositeChangeListener listener) {
        listener.onOppositeConfigChanged();
    }
}

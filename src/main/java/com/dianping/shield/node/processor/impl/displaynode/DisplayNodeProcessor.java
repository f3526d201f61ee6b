/*
 * Turns the untyped handle entry into a typed process call, so subclasses never check the shape of
 * their arguments.
 */
package com.dianping.shield.node.processor.impl.displaynode;

import com.dianping.shield.node.cellnode.CellNode2;
import com.dianping.shield.node.processor.CellProcessorBase;
import com.dianping.shield.node.useritem.UserItem2;

/**
 * A step that fills a cell node from its item.
 */
public abstract class DisplayNodeProcessor extends CellProcessorBase {

    public abstract void process(UserItem2 item, CellNode2 cellNode);

    @Override
    public boolean handle(Object... params) {
        // Any other count or type of arguments does nothing, and false is returned either way, so
        // the steps after this one still run.
        if (params.length == 2 && params[0] instanceof UserItem2 && params[1] instanceof CellNode2) {
            process((UserItem2) params[0], (CellNode2) params[1]);
        }
        return false;
    }
}

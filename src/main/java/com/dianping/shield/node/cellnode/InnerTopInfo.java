package com.dianping.shield.node.cellnode;

import com.dianping.shield.node.useritem.TopInfo;

/**
 * The top-sticking state of a cell, with the settings it was given.
 */
public class InnerTopInfo extends InnerHoverInfo {
    public TopInfo info;
}

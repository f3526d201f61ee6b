package com.dianping.shield.node.cellnode;

import com.dianping.shield.node.useritem.BottomInfo;

/**
 * The bottom-sticking state of a cell, with the settings it was given.
 */
public class InnerBottomInfo extends InnerHoverInfo {
    public BottomInfo info;
}

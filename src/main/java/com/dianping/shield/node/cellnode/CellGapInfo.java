package com.dianping.shield.node.cellnode;

import android.graphics.Rect;

/**
 * The gaps a cell keeps above and below, and the offsets of its top and bottom lines.
 */
public class CellGapInfo {
    public int headerGapHeight = -1;
    public int footerGapHeight = -1;
    public Rect cellTopLineOffset;
    public Rect cellBottomLineOffset;
}

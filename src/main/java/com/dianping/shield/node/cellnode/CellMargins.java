package com.dianping.shield.node.cellnode;

import android.graphics.drawable.Drawable;
import android.view.View;

/**
 * What a cell shows above and below it: a view or a margin, with its dividers, each of which can
 * be hidden.
 */
public class CellMargins {
    public View headerView;
    public View footerView;
    public int headerMargin;
    public int footerMargin;
    public Drawable headerDivider;
    public Drawable footerDivider;
    public boolean hideHeader;
    public boolean hideFooter;
    public boolean showHeader;
    public boolean showFooter;
}

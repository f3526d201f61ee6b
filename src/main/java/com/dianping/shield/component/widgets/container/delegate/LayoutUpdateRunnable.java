/*
 * Applies computed frame layout params to a cell's view as a task posted to that view. A null
 * params value becomes a zero-by-zero layout. The view is set again only when the params differ
 * from those last recorded in the cell's layout info, and the applied params are then stored back
 * there for the next comparison.
 */
package com.dianping.shield.component.widgets.container.delegate;

import android.widget.FrameLayout;

import com.dianping.agentsdk.framework.CellItem;
import com.dianping.agentsdk.framework.DisplayUtils;
import com.dianping.shield.component.entity.CellLayoutInfo;

public final class LayoutUpdateRunnable implements Runnable {
    public final CellItem cell;
    public final CellLayoutInfo info;
    public final FrameLayout.LayoutParams params;

    @Override // java.lang.Runnable
    public final void run() {
        FrameLayout.LayoutParams layoutParams = this.params;
        if (layoutParams == null) {
            // Zero size keeps the view from taking space when no position could be computed.
            layoutParams = new FrameLayout.LayoutParams(0, 0);
        }
        if (!DisplayUtils.isSameLayoutParams(this.info.layoutParams, layoutParams)) {
            this.cell.view.setLayoutParams(layoutParams);
        }
        this.info.layoutParams = layoutParams;
    }

    public LayoutUpdateRunnable(FrameLayout.LayoutParams layoutParams, CellLayoutInfo cellLayoutInfo, CellItem cellItem) {
        this.params = layoutParams;
        this.info = cellLayoutInfo;
        this.cell = cellItem;
    }
}

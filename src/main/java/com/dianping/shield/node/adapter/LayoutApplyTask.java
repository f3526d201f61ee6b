package com.dianping.shield.node.adapter;

import android.widget.FrameLayout;

/**
 * Applies the size to the content view first, then to the container.
 */
public final class LayoutApplyTask implements Runnable {
    public final FrameLayout.LayoutParams layoutParams;
    public final CellContainerView view;

    @Override
    public final void run() {
        // the content view gets a copy of the size, the container the params themselves
        this.view.getNode().viewHolder.cellView.setLayoutParams(new FrameLayout.LayoutParams(this.layoutParams.width, this.layoutParams.height));
        this.view.setLayoutParams(this.layoutParams);
    }

    public LayoutApplyTask(FrameLayout.LayoutParams layoutParams, CellContainerView cellContainerView) {
        this.layoutParams = layoutParams;
        this.view = cellContainerView;
    }
}

/*
 * Reacts to layout-change callbacks. A null size becomes 0 by 0. When the detector sees a
 * difference from the container's current params, a LayoutApplyTask is posted to the container, so
 * that both the container and its content view are resized later on the UI thread.
 */
package com.dianping.shield.node.adapter;

import android.widget.FrameLayout;

import com.dianping.agentsdk.framework.LayoutChangeNotifier.LayoutChangeListener;

public final class LayoutChangeHandler implements LayoutChangeListener {
    public final LayoutChangeDetector detector;

    @Override
    public final void onLayoutChanged(CellContainerView cellContainerView, FrameLayout.LayoutParams layoutParams) {
        if (layoutParams == null) {
            layoutParams = new FrameLayout.LayoutParams(0, 0);
        }
        if (cellContainerView != null) {
            if (this.detector.isChanged((FrameLayout.LayoutParams) cellContainerView.getLayoutParams(), layoutParams)) {
                cellContainerView.post(new LayoutApplyTask(layoutParams, cellContainerView));
            }
        }
    }

    public LayoutChangeHandler(LayoutChangeDetector layoutChangeDetector) {
        this.detector = layoutChangeDetector;
    }
}

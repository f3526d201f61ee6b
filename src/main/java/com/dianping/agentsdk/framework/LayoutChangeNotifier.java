package com.dianping.agentsdk.framework;

import android.widget.FrameLayout;

import com.dianping.shield.node.adapter.CellContainerView;

/**
 * Tells listeners that a cell's layout was given anew.
 */
public interface LayoutChangeNotifier {

    void setLayoutChangeListener(LayoutChangeListener listener);

    interface LayoutChangeListener {
        void onLayoutChanged(CellContainerView view, FrameLayout.LayoutParams layoutParams);
    }
}

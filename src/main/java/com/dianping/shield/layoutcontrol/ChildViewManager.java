/*
 * Declares how a child view is added with layout params or attached under a draw type, how the
 * manager is reset, and which foreground drawer and hierarchy listener it uses.
 */
package com.dianping.shield.layoutcontrol;

import android.view.View;
import android.view.ViewGroup;

public interface ChildViewManager {

    void addViewWithParams(View childView, ViewGroup.LayoutParams params, int drawType);
    void attachView(final View view, final int drawType);
    void reset();
    void setDrawViewForeground(DrawViewForeground drawViewForeground);
    void setPrivateHierarchyChangeListener(ViewGroup.OnHierarchyChangeListener privateHierarchyChangeListener);
}

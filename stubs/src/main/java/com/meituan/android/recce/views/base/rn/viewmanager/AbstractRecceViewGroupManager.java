package com.meituan.android.recce.views.base.rn.viewmanager;

import android.view.View;
import android.view.ViewGroup;

import com.meituan.android.recce.views.base.rn.uimanager.IViewManagerWithChildren;

/**
 * Stand-in for the group view manager of Recce's renderer (not rebuilt): children go straight
 * into the ViewGroup, which the manager does not lay out itself.
 */
public abstract class AbstractRecceViewGroupManager<T extends ViewGroup> extends RecceViewManager<T>
        implements IViewManagerWithChildren {
    public void addView(T parent, View child, int index) {
        parent.addView(child, index);
    }

    public int getChildCount(T parent) {
        return parent.getChildCount();
    }

    public View getChildAt(T parent, int index) {
        return parent.getChildAt(index);
    }

    public void removeViewAt(T parent, int index) {
        parent.removeViewAt(index);
    }

    public void removeAllViews(T parent) {
        parent.removeAllViews();
    }

    @Override
    public boolean needsCustomLayoutForChildren() {
        return false;
    }
}

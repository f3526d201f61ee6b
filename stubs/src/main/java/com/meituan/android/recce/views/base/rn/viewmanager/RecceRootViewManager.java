package com.meituan.android.recce.views.base.rn.viewmanager;

import android.widget.FrameLayout;

import com.meituan.android.recce.context.RecceContext;

/**
 * Stand-in for the root view manager of Recce's renderer (not rebuilt): the root view is made by
 * the page, so this manager only holds its children.
 */
public class RecceRootViewManager extends AbstractRecceViewGroupManager<FrameLayout> {
    public static final String REACT_CLASS = "RootView";

    @Override
    public String getName() {
        return REACT_CLASS;
    }

    @Override
    protected FrameLayout createViewInstance(RecceContext context) {
        throw new IllegalStateException("The root view is not made by its view manager");
    }
}

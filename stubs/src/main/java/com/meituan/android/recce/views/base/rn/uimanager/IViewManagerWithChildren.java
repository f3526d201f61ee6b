package com.meituan.android.recce.views.base.rn.uimanager;

/** Stand-in for the renderer's mark of a view manager whose views hold children (not rebuilt). */
public interface IViewManagerWithChildren {
    boolean needsCustomLayoutForChildren();
}

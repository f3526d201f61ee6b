package com.meituan.android.common.weaver.interfaces.virtual;

import android.content.Context;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * A view-like node without its own View. Visibility uses 0 for visible, as FFPUtils.isNodeVisible
 * expects.
 */
public interface BaseVirtualNode {

    /**
     * Source retention only, so it has no effect at runtime.
     */
    @Retention(RetentionPolicy.SOURCE)
    @interface Visibility {
    }

    boolean isGlobalVisible();

    @Visibility
    int getVisibility();

    int getWidth();

    int getHeight();

    int getScrollX();

    int getScrollY();

    int getLeft();

    int getTop();

    int getRight();

    int getBottom();

    /** Whether any part of the node lies inside the screen. */
    boolean isVisibleOnScreen();

    /** The next of this node's children; each call moves on by one. */
    BaseVirtualNode nextChild();

    float getAlpha();

    Context getContext();

    BaseVirtualNode getParentNode();

    int getChildCount();

    void attachNode();

    void invalidateNode();

    void requestLayoutNode();

    void refresh();

    Object getTag();
}

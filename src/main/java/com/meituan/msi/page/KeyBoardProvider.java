package com.meituan.msi.page;

import android.view.View;

import com.meituan.msi.dispather.EventDispatcher;

/**
 * What a page offers the text components that raise the keyboard: the page's size and depth, its
 * scrolling and child views, and a hook for a component whose height changed.
 */
public interface KeyBoardProvider {

    /**
     * A component's height changed (componentParam holds the old and new height); the page tracks
     * the offsets of its text areas and reports auto-height changes through the dispatcher.
     */
    boolean onHeightChanged(View view, PageListener2 pageListener, EventDispatcher dispatcher, ComponentParam componentParam);

    int getStackDepth();

    int getContentHeight();

    /** Writes the page's width and height into size[0] and size[1]. */
    void readSize(int[] size);

    void registerPageListener(PageAware pageListener);

    void unregisterPageListener(PageAware pageListener);

    void scrollTo(int x, int y, boolean isObserver);

    void addChildView(View view, String viewId, int left, int top, int insertMode);
}

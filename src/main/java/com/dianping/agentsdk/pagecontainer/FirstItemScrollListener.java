package com.dianping.agentsdk.pagecontainer;

/**
 * Hears the first list item move: its top edge, the scroll step, and whether the list's first
 * item is the one in view.
 */
public interface FirstItemScrollListener {
    void onScrolled(int top, int dy, boolean isFirstItem);
}

package com.dianping.shield.node.itemcallbacks;

/**
 * Hears the page's content offset change.
 */
public interface ContentOffsetListener {
    default void onOffsetChanged(int offset) {
        onContentOffsetChanged(offset);
    }

    /** The older name of onOffsetChanged, which some listeners override. */
    default void onContentOffsetChanged(int offset) {
    }
}

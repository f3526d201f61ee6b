package com.dianping.shield.node.itemcallbacks;

/**
 * Hears the page's content offset change.
 */
public interface ContentOffsetListener {
    void onOffsetChanged(int offset);
}

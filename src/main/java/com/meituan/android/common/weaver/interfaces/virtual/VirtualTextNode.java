/*
 * A virtual node that also exposes its text and its hint.
 */
package com.meituan.android.common.weaver.interfaces.virtual;

public interface VirtualTextNode extends BaseVirtualNode {
    CharSequence getText();

    CharSequence getHint();
}

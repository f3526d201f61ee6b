package com.meituan.android.common.weaver.impl;

import com.meituan.android.common.weaver.interfaces.WeaverEvent;

/**
 * An event that can be flagged as discarded; the rule queue then drops it.
 */
public interface FlaggedEvent extends WeaverEvent {
    boolean isDiscarded();
}

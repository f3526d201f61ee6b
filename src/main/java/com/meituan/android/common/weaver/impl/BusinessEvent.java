package com.meituan.android.common.weaver.impl;

import com.meituan.android.common.weaver.interfaces.WeaverEvent;

/**
 * An event a business reports itself; flagged as discarded, the rule queue drops it.
 */
public interface BusinessEvent extends WeaverEvent {
    boolean isDiscarded();
}

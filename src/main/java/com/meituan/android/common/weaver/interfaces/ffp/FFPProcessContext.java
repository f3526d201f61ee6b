package com.meituan.android.common.weaver.interfaces.ffp;

/**
 * What the first-screen monitor hands each {@link FFPDataProcessor} with a page record: the
 * context the processor answers through once its extra data is ready.
 */
public interface FFPProcessContext {
}

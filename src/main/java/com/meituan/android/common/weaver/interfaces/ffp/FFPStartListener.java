package com.meituan.android.common.weaver.interfaces.ffp;

import androidx.annotation.NonNull;

/**
 * Told when a page's first-screen timing starts; found through ServiceLoader and called by
 * FFPStartDispatcher.
 */
public interface FFPStartListener {
    void onFFPStart(@NonNull FFPStartEvent event);
}

package com.sankuai.meituan.feedbackblock.pagemonitor.lifecycle;

import androidx.annotation.NonNull;

import com.sankuai.meituan.feedbackblock.pagemonitor.page.Page;

/**
 * Receives each lifecycle change of a page (activity, fragment or MSC page) from the lifecycle
 * monitors.
 */
public interface PageLifecycleListener {
    void handlePageLifecycleEvent(@NonNull LifecycleState state, @NonNull Page page);
}

package com.meituan.msc.modules.api.msi.components.coverview;

/**
 * Told when a cover view layer changed (a view was added, moved or removed).
 */
public interface CoverUpdateObserver {
    void onViewChanged();
}

package com.meituan.msi.lifecycle;

/**
 * Page lifecycle by page id only; listeners override the events they need.
 */
public interface PageLifecycleListener {
    default void onPageResume(int pageId) {
    }

    default void onPagePaused(int pageId) {
    }

    default void onPageEnter(int pageId) {
    }

    default void onPageExit(int pageId) {
    }

    default void resumePage(int pageId) {
    }

    default void pausePage(int pageId) {
    }
}

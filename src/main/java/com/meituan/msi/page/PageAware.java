package com.meituan.msi.page;

/**
 * A view or component that a page registers as its listener (PageView.registerPageListener), so
 * that it lives and goes with the page.
 */
public interface PageAware {
}

package com.meituan.android.yoda.interfaces;

/**
 * Marks a window callback that already tracks the window's touches, so it is not wrapped again.
 */
public interface WebViewPageContext {
}

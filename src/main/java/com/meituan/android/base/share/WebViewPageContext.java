package com.meituan.android.base.share;

import java.util.HashSet;

/**
 * App class whose name the shrinker lost: the pages on which screenshot sharing is not offered.
 */
public final class WebViewPageContext {
    public static final HashSet<String> blackList = new HashSet<>();

    private WebViewPageContext() {
    }
}

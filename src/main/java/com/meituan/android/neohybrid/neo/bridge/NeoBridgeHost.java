package com.meituan.android.neohybrid.neo.bridge;

import android.app.Activity;
import android.webkit.WebView;

/**
 * The container a page's bridge call comes from, as the bridge handlers see it.
 */
public interface NeoBridgeHost {

    Activity getActivity();

    WebView getWebView();
}

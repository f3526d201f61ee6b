/*
 * Contract for resolving a WebView request to offline content, with null meaning none.
 */
package com.meituan.android.neohybrid.neo.offline;

import android.webkit.WebResourceRequest;

import androidx.annotation.NonNull;

public interface ResourceInterceptor {

    OfflineResource interceptRequest(@NonNull WebResourceRequest request);

}

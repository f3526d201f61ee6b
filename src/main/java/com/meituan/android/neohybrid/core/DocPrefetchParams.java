/*
 * Adapts a params map and a DefaultNeoDelegate into the settings that a document prefetch request
 * reads through DocPrefetchHelper.RequestConfig. Each map-based getter looks up one key in params
 * through DataConverter.getTyped and passes a fixed fallback as the last argument. getUrl and
 * getContext do not read the map. The delegate's config URL is both the page URL and the prefetch
 * URL fallback.
 */
package com.meituan.android.neohybrid.core;

import android.content.Context;

import com.meituan.android.neohybrid.protocol.helper.DocPrefetchHelper;
import com.meituan.android.neohybrid.protocol.utils.DataConverter;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public final class DocPrefetchParams implements DocPrefetchHelper.RequestConfig {
    public final Context context;
    public final DefaultNeoDelegate delegate;
    public final Map params;

    public DocPrefetchParams(DefaultNeoDelegate delegate, Context context, Map params) {
        this.delegate = delegate;
        this.context = context;
        this.params = params;
    }

    @Override // com.meituan.android.neohybrid.protocol.helper.DocPrefetchHelper.RequestConfig
    public final String getPrefetchUrl() {
        // Unless params carries doc_prefetch_url, this falls back to the same config URL that
        // getUrl returns, so the prefetch URL and the page URL are then identical.
        return DataConverter.getTyped(this.params, "doc_prefetch_url", String.class, this.delegate.config.getUrl());
    }

    @Override // com.meituan.android.neohybrid.protocol.helper.DocPrefetchHelper.RequestConfig
    public final String getUrl() {
        return this.delegate.config.getUrl();
    }

    @Override // com.meituan.android.neohybrid.protocol.helper.DocPrefetchHelper.RequestConfig
    public final Context getContext() {
        return this.context;
    }

    @Override // com.meituan.android.neohybrid.protocol.helper.DocPrefetchHelper.RequestConfig
    public final List<String> getCookies() {
        // A new empty list is built on every call as the fallback, so callers do not share one
        // default list.
        return DataConverter.getTyped(this.params, "doc_prefetch_cookies", List.class, new ArrayList<>());
    }

    @Override // com.meituan.android.neohybrid.protocol.helper.DocPrefetchHelper.RequestConfig
    public final String getRequestMethod() {
        return DataConverter.getTyped(this.params, "doc_prefetch_request_method", String.class, "GET");
    }

    @Override // com.meituan.android.neohybrid.protocol.helper.DocPrefetchHelper.RequestConfig
    public final long getTimeoutInterval() {
        // The key is requested as a Long, so the fallback is the long literal 2500L rather than an
        // int.
        return DataConverter.getTyped(this.params, "doc_prefetch_timeout_interval", Long.class, 2500L).longValue();
    }

    @Override // com.meituan.android.neohybrid.protocol.helper.DocPrefetchHelper.RequestConfig
    public final boolean acceptAllCookies() {
        return DataConverter.getTyped(this.params, "enable_doc_prefetch_accept_all_cookies", Boolean.class, Boolean.FALSE).booleanValue();
    }
}

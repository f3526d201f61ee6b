package com.meituan.android.neohybrid.core;

import com.meituan.android.neohybrid.protocol.helper.DocPrefetchHelper;

/**
 * The page's side of a document prefetch: DocPrefetchHelper.prefetch answers through its
 * PrefetchCallback.
 */
public final class DocPrefetchController {

    /** Told the prefetched document (its URL, its text and the URL it loads under), or that none came. */
    public interface PrefetchCallback extends DocPrefetchHelper.Callback {
        void onSuccess(String url, String content, String baseUrl);

        void onFail();
    }
}

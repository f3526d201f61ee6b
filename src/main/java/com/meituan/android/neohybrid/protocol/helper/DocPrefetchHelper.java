package com.meituan.android.neohybrid.protocol.helper;

import android.content.Context;

import java.util.List;

/**
 * Fetches a page's document ahead of its WebView (registered under "doc_prefetch"): init takes the
 * page's request settings and starts the fetch; prefetch asks for its result.
 */
public interface DocPrefetchHelper {

    void init(Params params);

    void prefetch(Callback callback);

    /** The page whose document is fetched. */
    interface Params {
        String getUrl();

        Context getContext();
    }

    /** How the document is fetched. */
    interface RequestConfig extends Params {
        String getPrefetchUrl();

        List<String> getCookies();

        String getRequestMethod();

        long getTimeoutInterval();

        boolean acceptAllCookies();
    }

    /** Told of the fetch's result. */
    interface Callback {
    }
}

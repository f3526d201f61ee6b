/*
 * Turns a "doc_prefetch" bridge reply into a call on the prefetch callback. It is fed both the
 * bridge's immediate return value and any later asynchronous reply. It reads the helper's
 * prefetchConfig, so the helper must have been initialised.
 */
package com.meituan.android.neohybrid.app.base.helper;

import android.net.Uri;

import com.google.gson.JsonObject;
import com.meituan.android.neohybrid.core.DocPrefetchController;
import com.meituan.android.neohybrid.protocol.bridge.NeoBridge;
import com.meituan.android.neohybrid.protocol.helper.DocPrefetchHelper;
import com.meituan.android.neohybrid.protocol.utils.DataConverter;

public final class DocPrefetchResponseHandler implements NeoBridge.ResultCallback {
    public final DocPrefetchHelperImpl helperImpl;
    public final DocPrefetchHelper.Callback callback;

    public DocPrefetchResponseHandler(DocPrefetchHelperImpl helperImpl, DocPrefetchHelper.Callback callback) {
        this.helperImpl = helperImpl;
        this.callback = callback;
    }

    @Override
    public final void onResult(JsonObject result) {
        // A missing code falls back to -1, so a reply without one counts as a failure.
        int code = DataConverter.getInt(result, "code", -1);
        if (code == 200) {
            JsonObject data = DataConverter.getDataObject(result, new JsonObject());
            // Marks the URL with doc_prefetch=1, for example "/page?x=1" becomes
            // "/page?x=1&doc_prefetch=1"; DocPrefetchCookieInterceptor only handles requests that
            // carry this flag.
            String url = Uri.parse(helperImpl.prefetchConfig.getDocPrefetchUrl()).buildUpon()
                    .appendQueryParameter("doc_prefetch", "1").toString();
            // A missing content field gives an empty document rather than a failure; the same
            // marked URL is passed as both the first and third callback arguments.
            String content = DataConverter.getString(data, "content", "");
            DataConverter.getInt(data, "redirectTimes", 0);
            ((DocPrefetchController.PrefetchCallback) callback).onSuccess(url, content, url);
        } else if (code != 201) {
            // 201 不回调，其余状态码按失败处理
            DataConverter.getString(result, "message", "");
            ((DocPrefetchController.PrefetchCallback) callback).onFail();
        }
    }
}

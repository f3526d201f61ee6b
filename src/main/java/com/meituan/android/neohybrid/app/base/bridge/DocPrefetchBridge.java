/*
 * Serves prefetched document data for the action doc_prefetch_nsf. It reads the URL from the
 * request and looks up cached data for it in the container. It then either answers at once with
 * that data, or registers a PrefetchCallback under a URL-based key and answers 201 pending. The
 * callback later sends the real result through dispatchResult.
 */
package com.meituan.android.neohybrid.app.base.bridge;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.google.gson.JsonObject;
import com.meituan.android.neohybrid.protocol.bridge.NeoBridge;
import com.meituan.android.neohybrid.protocol.container.ContainerTag;
import com.meituan.android.neohybrid.protocol.context.NeoContext;
import com.meituan.android.neohybrid.protocol.utils.DataConverter;
import com.meituan.android.neohybrid.framework.container.ResourceCache;

public class DocPrefetchBridge extends NeoBridge {

    public static final int DEFAULT_FLAG = 0;

    @Override
    @NonNull
    public final String getAction() {
        return "doc_prefetch_nsf";
    }

    /**
     * 消息处理回调
     *
     * @param context 上下文
     * @param request 请求对象
     * @return json格式响应对象
     */
    @Override
    public final JsonObject handleRequest(NeoContext context, JsonObject request) {
        String url = DataConverter.getString(request, "doc_prefetch_url", "");
        if (TextUtils.isEmpty(url)) {
            return createBadRequest();
        }

        // The cast requires the container tag to be a ResourceCache; any other type throws
        // ClassCastException.
        ContainerTag containerTag = context.getContainerTag();
        // Keys are built from the URL. For example, url "a" reads "doc_prefetch_data_a" and
        // registers its callback under "doc_prefetch_callback_a".
        String key = "doc_prefetch_data_" + url;
        ResourceCache container = (ResourceCache) containerTag;
        Object resourceData = container.get(key);
        if (resourceData instanceof JsonObject) {
            JsonObject resource = (JsonObject) resourceData;
            markPrepared(resource, true);
            // Missing fields fall back to code 502, message "" and an empty data object.
            return buildResponse(DataConverter.getInt(resource, "code", 502),
                    DataConverter.getString(resource, "message", ""),
                    DataConverter.getDataObject(resource, new JsonObject()));
        } else {
            // 数据尚未就绪，登记回调，待预取完成后再返回结果
            container.put("doc_prefetch_callback_" + url, new PrefetchCallback(this));
            return buildResponse(201, "pending", null);
        }
    }

    public final void markPrepared(JsonObject resource, Boolean prepared) {
        DataConverter.JsonBuilder options = new DataConverter.JsonBuilder();
        // Replaces options with a new object that holds only the network duration (default "0")
        // and the prepared flag, so other options keys are dropped. The flag is true on the cached
        // path and false through PrefetchCallback, which tells the receiver whether the data was
        // ready at request time.
        options.put("neo_network_duration",
                DataConverter.getString(resource.getAsJsonObject("options"),
                        "neo_network_duration", "0"));
        options.put("is_prepared_data", prepared);
        resource.add("options", options.build());
    }
}

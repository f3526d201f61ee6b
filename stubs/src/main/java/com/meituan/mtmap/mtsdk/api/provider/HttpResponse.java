package com.meituan.mtmap.mtsdk.api.provider;

import java.util.Map;

/** Map renderer stand-in (not rebuilt): where the renderer's tile and style requests answer. */
public interface HttpResponse {
    void onResponse(int code, Map<String, Object> headers, byte[] body);

    void onFailure(Exception e);
}

/*
 * Declares the HTTP get and post a container's requests go through, each answering with the raw
 * ResponseBody through a Callback2.
 */
package com.meituan.android.neohybrid.protocol.services;

import androidx.annotation.Nullable;

import com.google.gson.JsonObject;
import com.meituan.android.neohybrid.protocol.context.NeoContext;
import com.sankuai.meituan.retrofit2.Callback2;
import com.sankuai.meituan.retrofit2.ResponseBody;

/**
 * The framework's HTTP requests on behalf of a container.
 */
public interface NetworkService {

    /**
     * Only the headers are marked Nullable here.
     */
    void get(NeoContext context, String url, @Nullable JsonObject headers, Callback2<ResponseBody> callback);

    /**
     * Unlike get, headers carry no Nullable mark; only the body may be null.
     */
    void post(NeoContext context, String url, JsonObject headers, @Nullable JsonObject body,
              Callback2<ResponseBody> callback);
}

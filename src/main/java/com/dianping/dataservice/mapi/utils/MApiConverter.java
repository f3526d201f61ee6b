/*
 * Translates between the SDK's request and response types and the network library's. buildRequest
 * copies headers, URL, method, body, timeout and cache policy from an MApiRequest into a network
 * Request tagged with the original request. toMApiResponse turns a network Response back into an
 * MApiResponseImpl, with headers as name-value pairs and a decoded payload. The two methods share
 * no state.
 */
package com.dianping.dataservice.mapi.utils;

import com.dianping.apache.http.NameValuePair;
import com.dianping.apache.http.message.BasicNameValuePair;
import com.dianping.dataservice.mapi.CacheType;
import com.dianping.dataservice.mapi.MApiRequest;
import com.dianping.dataservice.mapi.MApiResponse;
import com.dianping.dataservice.mapi.impl.MApiResponseImpl;
import com.dianping.dataservice.mapi.impl.MapiPayloadCodec;
import com.dianping.dataservice.mapi.MApiRequestImpl;
import com.dianping.nvnetwork.Request;
import com.dianping.nvnetwork.Response;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * MAPI SDK 转换器
 * 提供不同请求格式之间的转换功能
 *
 */
public final class MApiConverter {

    /**
     * 构建 Request 对象
     */
    public static Request buildRequest(MApiRequest request, boolean isYodaClear) {
        final HashMap<String, String> headers = new HashMap<>();

        // 添加原始请求的头部
        if (request.headers() != null) {
            // Headers go into a map, so a repeated name keeps only its last value.
            for (NameValuePair nameValuePair : request.headers()) {
                headers.put(nameValuePair.getName(), nameValuePair.getValue());
            }
        }

        if (isYodaClear) {
            // Added after the copied headers, so it replaces any header of the same name that the
            // request carried.
            headers.put("x-mapi-yoda-clear", "true");
        }

        // 构建 Request
        final Request.Builder builder = new Request.Builder()
                .tag(request)
                .url(request.url())
                .method(request.method())
                .input(request.input())
                .headers(headers);

        final CacheType requestCacheType = request.defaultCacheType();
        // Each SDK cache type maps to the network type of the same name; a null or unlisted type
        // stays DISABLED.
        com.dianping.nvnetwork.cache.CacheType cacheType = com.dianping.nvnetwork.cache.CacheType.DISABLED;
        if (requestCacheType == CacheType.DISABLED) {
            cacheType = com.dianping.nvnetwork.cache.CacheType.DISABLED;
        } else if (requestCacheType == CacheType.NORMAL) {
            cacheType = com.dianping.nvnetwork.cache.CacheType.NORMAL;
        } else if (requestCacheType == CacheType.HOURLY) {
            cacheType = com.dianping.nvnetwork.cache.CacheType.HOURLY;
        } else if (requestCacheType == CacheType.DAILY) {
            cacheType = com.dianping.nvnetwork.cache.CacheType.DAILY;
        } else if (requestCacheType == CacheType.CRITICAL) {
            cacheType = com.dianping.nvnetwork.cache.CacheType.CRITICAL;
        } else if (requestCacheType == CacheType.SERVICE) {
            cacheType = com.dianping.nvnetwork.cache.CacheType.SERVICE;
        }

        // 设置网络相关参数
        builder.defaultCacheType(cacheType)
                .timeout((int) request.timeout());

        // 设置特定参数
        if (request instanceof MApiRequestImpl) {
            final MApiRequestImpl mApiRequestImpl = (MApiRequestImpl) request;
            // With statistics disabled the sampling rate is 0; otherwise the request's own rate is
            // used. Other MApiRequest implementations below get 100 and fail-over on.
            builder.samplingRate(!request.disableStatistics() ? mApiRequestImpl.samplingRate() : 0)
                    .isFailOver(mApiRequestImpl.isFailOver())
                    .isPostFailOver(false)
                    .hostnameVerifier(null)
                    .sslSocketFactory(null)
                    .cacheKey(null)
                    .catCommand(null);

            // Each color tag the request lists is passed to the builder in order.
            for (String colorTag : mApiRequestImpl.colorTags()) {
                builder.colorTag(colorTag);
            }
        } else {
            builder.samplingRate(!request.disableStatistics() ? 100 : 0)
                    .isFailOver(true)
                    .isPostFailOver(false)
                    .hostnameVerifier(null)
                    .sslSocketFactory(null)
                    .cacheKey(null)
                    .catCommand(null);
        }

        // 禁用默认拦截器
        builder.disableInterceptors(2);
        return builder.build();
    }

    /**
     * 将 Response 转换为 MApiResponse
     */
    public static MApiResponse toMApiResponse(Response response) {
        // 创建头部信息
        final List<NameValuePair> nameValuePairs = new ArrayList<>();
        // Each header map entry becomes one name-value pair; a null header map yields an empty
        // list.
        if (response.headers() != null) {
            for (Map.Entry<String, String> entry : response.headers().entrySet()) {
                final String key = entry.getKey();
                final String value = entry.getValue();
                nameValuePairs.add(new BasicNameValuePair(key, value));
            }
        }

        // 解码响应数据
        Object message;
        if (response.result() != null) {
            // Only a non-null result is decoded through MapiPayloadCodec.decodePayload; otherwise
            // the message is null.
            message = MapiPayloadCodec.decodePayload(response.result());
        } else {
            message = null;
        }

        final int statusCode = response.statusCode();
        response.rawData();
        final Object error = response.error();
        response.isCache();
        response.lastCacheTime();

        // Status code and error pass through unchanged.
        return new MApiResponseImpl(
                statusCode,
                message,
                nameValuePairs,
                error
        );
    }
}

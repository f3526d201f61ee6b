/*
 * Sends IP location queries to one endpoint built in the constructor. getIPLocate blocks and
 * returns the parsed IPLocateResult, or logs and throws an MTMapException. getIPLocateAsync sends
 * a request only when a listener is set and passes the reply to onIPLocateSearched. The listener
 * field is read at send time and again when the reply arrives.
 */
package com.sankuai.meituan.mapsdk.internal;

import android.content.Context;

import androidx.annotation.NonNull;

import com.meituan.android.hybridcashier.utils.CashierUtils;
import com.meituan.android.httpdns.PayUtils;
import com.sankuai.meituan.mapsdk.search.core.MTMapException;
import com.sankuai.meituan.mapsdk.search.interfaces.IIPLocateSearch;
import com.sankuai.meituan.mapsdk.search.locate.IPLocateQuery;
import com.sankuai.meituan.mapsdk.search.locate.IPLocateResult;
import com.sankuai.meituan.mapsdk.search.locate.IPLocateSearch;

import java.util.Map;

/**
 * Class: IPLocateSearchImpl <br>
 * Description: IP 定位查询功能
 */
public final class IPLocateSearchImpl extends MapSearchBase implements IIPLocateSearch {

    /**
     * The prefix is read from PayUtils.getMapProviderId() once, when the object is built.
     */
    public final String ipLocateUrl;
    public IPLocateSearch.OnSearchListener onSearchListener;

    @SuppressWarnings("all")
    public IPLocateSearchImpl(@NonNull Context context) {
        super(context);
        ipLocateUrl = PayUtils.getMapProviderId() + "/v1/iplocate";
    }

    /**
     * IP 定位同步接口.
     *
     * @param query 参数
     * @return IP 定位结果
     * @throws MTMapException MTMapException
     */
    @SuppressWarnings({"unchecked", "all"})
    @Override
    public final IPLocateResult getIPLocate(@NonNull IPLocateQuery query) throws MTMapException {
        try {
            // biz and platform are passed as null. With MapRequestBase.buildParams, that leaves
            // biz null and makes the platform name default to Android.
            Map<String, Object> requestHeaders = buildParams(query.getKey(), null, null, query.getCrawlerMap());
            Map<String, Object> requestBody = fieldsToMap(query);
            return carrier.execute(ipLocateUrl, requestHeaders, requestBody, IPLocateResult.class);
        } catch (Exception e) {
            e.printStackTrace();
            // The code chosen for the exception depends on its cause. The exception is logged
            // under the endpoint path before it is rethrown.
            MTMapException mapException = toMapException(e);
            CashierUtils.logSearchError(CashierUtils.getPathFromUri(ipLocateUrl), query, mapException);
            throw mapException;
        }
    }

    /**
     * IP 定位异步接口.
     *
     * @param query 参数
     */
    @SuppressWarnings({"unchecked", "all"})
    @Override
    public final void getIPLocateAsync(@NonNull IPLocateQuery query) {
        // If no listener is set, no request is sent at all and the query is silently ignored.
        if (onSearchListener != null) {
            Map<String, Object> requestHeaders = buildParams(query.getKey(), null, null, query.getCrawlerMap());
            Map<String, Object> requestBody = fieldsToMap(query);
            carrier.enqueue(ipLocateUrl, requestHeaders, requestBody, new SearchCallback<IPLocateResult>(ipLocateUrl, query) {
                @Override
                public final void handleResult(IPLocateResult result, int errorCode) {
                    // The listener is rechecked because it may be cleared or replaced before the
                    // reply arrives. A failure arrives with a null result and an error code.
                    if (onSearchListener != null) {
                        onSearchListener.onIPLocateSearched(query, result, errorCode);
                    }
                }
            });
        }
    }

    /**
     * 设置查询监听.
     *
     * @param listener IP 定位结果监听器
     */
    @Override
    public final void setOnSearchListener(IPLocateSearch.OnSearchListener listener) {
        // Passing null stops delivery of future async results and stops new async requests from
        // being sent.
        this.onSearchListener = listener;
    }

}

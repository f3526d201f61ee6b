/*
 * Sends forward and reverse geocode queries to two endpoints whose addresses are fixed when the
 * object is built. The blocking methods build headers and a body from the query, run the request
 * on the inherited carrier, and return the parsed result. On failure they convert the exception to
 * MTMapException, log it against the endpoint path and rethrow it. The async methods read the two
 * listener fields when called and again when the reply arrives, so a listener must be set before
 * calling them. Each async reply passes through a SearchCallback subclass that forwards the result
 * and error code to the matching listener method.
 */
package com.sankuai.meituan.mapsdk.internal;

import android.content.Context;

import androidx.annotation.NonNull;

import com.meituan.android.hybridcashier.utils.CashierUtils;
import com.meituan.android.httpdns.PayUtils;
import com.sankuai.meituan.mapsdk.search.core.MTMapException;
import com.sankuai.meituan.mapsdk.search.geocode.GeocodeQuery;
import com.sankuai.meituan.mapsdk.search.geocode.GeocodeResult;
import com.sankuai.meituan.mapsdk.search.geocode.GeocodeSearch;
import com.sankuai.meituan.mapsdk.search.geocode.ReGeocodeQuery;
import com.sankuai.meituan.mapsdk.search.geocode.ReGeocodeResult;
import com.sankuai.meituan.mapsdk.search.interfaces.IGeocodeSearch;

import java.util.Map;

/**
 * Class: GeocodeSearchImpl <br>
 * Description: 逆地理编码和地理编码查询功能
 */
public final class GeocodeSearchImpl extends MapSearchBase implements IGeocodeSearch {

    /**
     * Both URLs take the prefix from PayUtils.getMapProviderId() once, in the constructor, so a
     * later change to that id does not affect an existing instance.
     */
    public final String geocodeUrl;
    public final String reGeocodeUrl;
    /**
     * A null listener means the async calls send nothing for that result format. The setters below
     * are the only writers in this class, and passing null turns a format off.
     */
    public GeocodeSearch.OnSearchListener onSearchListener;
    public GeocodeSearch.OnSearchForJSONListener onSearchForJSONListener;

    @SuppressWarnings("all")
    public GeocodeSearchImpl(@NonNull Context context) {
        super(context);
        geocodeUrl = PayUtils.getMapProviderId() + "/v1/location/geo";
        reGeocodeUrl = PayUtils.getMapProviderId() + "/v1/location/regeo";
    }

    /**
     * 地理编码查询同步接口.
     *
     * @param query 参数
     * @return 地理编码查询结果
     * @throws MTMapException MTMapException
     */
    @SuppressWarnings({"unchecked", "all"})
    @Override
    public final GeocodeResult getGeocode(@NonNull GeocodeQuery query) throws MTMapException {
        try {
            // Headers come from the key, biz, platform and crawler map; the body holds only the
            // query's own declared fields that have non-empty values.
            Map<String, Object> requestHeaders = buildParams(query.getKey(), query.getBiz(), query.getPlatform(), query.getCrawlerMap());
            Map<String, Object> requestBody = fieldsToMap(query);
            // execute blocks the calling thread until the reply is parsed into a GeocodeResult, so
            // this should not run on the main thread.
            return carrier.execute(geocodeUrl, requestHeaders, requestBody, GeocodeResult.class);
        } catch (Exception e) {
            e.printStackTrace();
            // Any exception, including one thrown while building headers or the body, becomes an
            // MTMapException whose code depends on the exception's cause. Only the path of the URL
            // is logged before the exception is rethrown.
            MTMapException mapException = toMapException(e);
            CashierUtils.logSearchError(CashierUtils.getPathFromUri(geocodeUrl), query, mapException);
            throw mapException;
        }
    }

    /**
     * 地理编码查询.
     *
     * @param query 参数
     */
    @SuppressWarnings({"unchecked", "all"})
    @Override
    public final void getGeocodeAsync(@NonNull GeocodeQuery query) {
        // Each registered listener gets its own request. With both listeners set, the same query
        // is sent twice: once parsed into a GeocodeResult and once delivered as a raw String.
        if (onSearchListener != null) {
            Map<String, Object> requestHeaders = buildParams(query.getKey(), query.getBiz(), query.getPlatform(), query.getCrawlerMap());
            Map<String, Object> requestBody = fieldsToMap(query);
            carrier.enqueue(geocodeUrl, requestHeaders, requestBody, new SearchCallback<GeocodeResult>(geocodeUrl, query) {
                @Override
                public final void handleResult(GeocodeResult result, int errorCode) {
                    // The listener is checked again because it may be cleared or replaced between
                    // enqueue and reply. A failed request arrives here with a null result and a
                    // non-success code.
                    if (onSearchListener != null) {
                        onSearchListener.onGeocodeSearched(query, result, errorCode);
                    }
                }
            });
        }

        if (onSearchForJSONListener != null) {
            Map<String, Object> requestHeaders = buildParams(query.getKey(), query.getBiz(), query.getPlatform(), query.getCrawlerMap());
            Map<String, Object> requestBody = fieldsToMap(query);
            carrier.enqueue(geocodeUrl, requestHeaders, requestBody, new SearchCallback<String>(geocodeUrl, query) {
                @Override
                public final void handleResult(String result, int errorCode) {
                    // Same recheck for the JSON listener; it receives the reply body as text
                    // instead of a parsed object.
                    if (onSearchForJSONListener != null) {
                        onSearchForJSONListener.onGeocodeSearched(query, result, errorCode);
                    }
                }
            });
        }
    }

    /**
     * 根据逆地理编码查询条件返回逆地理编码同步查询结果.
     *
     * @param query 参数
     * @return 逆地理编码查询结果
     * @throws MTMapException MTMapException
     */
    @SuppressWarnings({"unchecked", "all"})
    @Override
    public final ReGeocodeResult getReGeocode(@NonNull ReGeocodeQuery query) throws MTMapException {
        try {
            // Same steps as getGeocode, but sent to the reverse geocode endpoint and parsed into a
            // ReGeocodeResult.
            Map<String, Object> requestHeaders = buildParams(query.getKey(), query.getBiz(), query.getPlatform(), query.getCrawlerMap());
            Map<String, Object> requestBody = fieldsToMap(query);
            return carrier.execute(reGeocodeUrl, requestHeaders, requestBody, ReGeocodeResult.class);
        } catch (Exception e) {
            e.printStackTrace();
            MTMapException mapException = toMapException(e);
            // The logged path is taken from reGeocodeUrl, so sync errors from the two methods can
            // be told apart in the log.
            CashierUtils.logSearchError(CashierUtils.getPathFromUri(reGeocodeUrl), query, mapException);
            throw mapException;
        }
    }

    /**
     * 根据逆地理编码查询条件返回逆地理编码异步查询结果.
     *
     * @param query 参数
     */
    @SuppressWarnings({"unchecked", "all"})
    @Override
    public final void getReGeocodeAsync(@NonNull ReGeocodeQuery query) {
        // Mirrors getGeocodeAsync: no listener means no request, and both listeners mean two
        // requests.
        if (onSearchListener != null) {
            Map<String, Object> requestHeaders = buildParams(query.getKey(), query.getBiz(), query.getPlatform(), query.getCrawlerMap());
            Map<String, Object> requestBody = fieldsToMap(query);
            carrier.enqueue(reGeocodeUrl, requestHeaders, requestBody, new SearchCallback<ReGeocodeResult>(reGeocodeUrl, query) {
                @Override
                public final void handleResult(ReGeocodeResult result, int errorCode) {
                    // Calls the reverse geocode method of the listener, not onGeocodeSearched,
                    // even though the listener field is the same one used for forward queries.
                    if (onSearchListener != null) {
                        onSearchListener.onReGeocodeSearched(query, result, errorCode);
                    }
                }
            });
        }

        if (onSearchForJSONListener != null) {
            Map<String, Object> requestHeaders = buildParams(query.getKey(), query.getBiz(), query.getPlatform(), query.getCrawlerMap());
            Map<String, Object> requestBody = fieldsToMap(query);
            carrier.enqueue(reGeocodeUrl, requestHeaders, requestBody, new SearchCallback<String>(reGeocodeUrl, query) {
                @Override
                public final void handleResult(String result, int errorCode) {
                    if (onSearchForJSONListener != null) {
                        onSearchForJSONListener.onReGeocodeSearched(query, result, errorCode);
                    }
                }
            });
        }
    }

    /**
     * 设置查询监听.
     *
     * @param listener 地理编码或逆地理编码结果监听器(结构化数据格式)
     */
    @Override
    public final void setOnSearchForJSONListener(GeocodeSearch.OnSearchForJSONListener listener) {
        // Replaces any earlier JSON listener. Requests already in flight report to whichever
        // listener is set when their reply arrives.
        this.onSearchForJSONListener = listener;
    }

    /**
     * 设置查询监听.
     *
     * @param listener 地理编码或逆地理编码结果监听器(对象格式)
     */
    @Override
    public final void setOnSearchListener(GeocodeSearch.OnSearchListener listener) {
        // Replaces any earlier object listener, with the same in-flight behaviour as the JSON
        // setter.
        this.onSearchListener = listener;
    }

}

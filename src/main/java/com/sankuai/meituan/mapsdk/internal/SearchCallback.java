/*
 * Adapts the client's success and failure callbacks into one handleResult(result, errorCode) call.
 * Failures and non-200 replies are logged with the URL and query given at construction, and arrive
 * at handleResult with a null result.
 */
package com.sankuai.meituan.mapsdk.internal;

import com.meituan.android.hybridcashier.utils.CashierUtils;
import com.meituan.android.httpdns.PayUtils;
import com.sankuai.meituan.mapfoundation.starship.StarShipClient;
import com.sankuai.meituan.mapsdk.search.core.MTMapException;

import java.io.IOException;
import java.util.Map;

public abstract class SearchCallback<R> implements StarShipClient.Callback<R> {

    /**
     * Kept only for the error log; the full URL is logged here, while the sync paths log only its
     * path.
     */
    public final String url;
    public final Object searchQuery;

    public SearchCallback(String url, Object searchQuery) {
        this.url = url;
        this.searchQuery = searchQuery;
    }

    @Override
    public final void onFailure(Exception e) {
        MTMapException mapException;

        // Uses the same cause-based choice as MapRequestBase.toMapException: a BusinessException
        // cause gives its remapped code, an IOException cause gives 1810, and anything else gives
        // 1890.
        Throwable cause = e.getCause();
        if (cause instanceof BusinessException) {
            int code = PayUtils.mapErrorCode(((BusinessException) cause).getCode());
            mapException = new MTMapException(code, "", ((BusinessException) cause).getReason());
        } else if (cause instanceof IOException) {
            mapException = new MTMapException(1810, "", e.toString());
        } else {
            mapException = new MTMapException(1890, "", e.toString());
        }
        CashierUtils.logSearchError(url, searchQuery, mapException);

        handleResult(null, mapException.getCode());
    }

    @Override
    public final void onResponse(int code, Map<String, Object> headers, R result) {
        // A non-200 status becomes an MTMapException built from that status. The error is logged,
        // and the body is dropped even if it was parsed.
        if (code != 200) {
            MTMapException mapException = new MTMapException(code);
            CashierUtils.logSearchError(url, searchQuery, mapException);
            handleResult(null, mapException.getCode());
            return;
        }

        // On 200, the error code passed on is PayUtils.mapErrorCode(200), not the raw status.
        handleResult(result, PayUtils.mapErrorCode(code));
    }

    /**
     * Called exactly once per reply, with either a result and a mapped success code, or null and
     * an error code.
     */
    public abstract void handleResult(R result, int errorCode);

}

/*
 * Wraps an IPLocateSearchImpl built from the given context and forwards every call to it. A query
 * runs either asynchronously through getIPLocateAsync, reporting through the OnSearchListener
 * passed to setOnSearchListener, or synchronously through getIPLocate, which may throw
 * MTMapException.
 */
package com.sankuai.meituan.mapsdk.search.locate;

import android.content.Context;

import androidx.annotation.NonNull;

import com.sankuai.meituan.mapsdk.internal.IPLocateSearchImpl;
import com.sankuai.meituan.mapsdk.search.core.MTMapException;
import com.sankuai.meituan.mapsdk.search.interfaces.IIPLocateSearch;

/**
 * IP定位
 */
public final class IPLocateSearch implements IIPLocateSearch {
    private IIPLocateSearch mIPLocateSearch;

    /**
     * 结果回调监听接口
     */
    public interface OnSearchListener {
        /**
         * 回调
         * @param query 搜索条件
         * @param result 搜索结果
         * @param error 错误码
         */
        void onIPLocateSearched(IPLocateQuery query, IPLocateResult result, int error);
    }

    /**
     * 构造函数
     * @param context 上下文
     */
    public IPLocateSearch(@NonNull Context context) {
        // The field is always null when the constructor starts, so this check always passes and
        // the delegate is always created.
        if (mIPLocateSearch == null) {
            mIPLocateSearch = new IPLocateSearchImpl(context);
        }
    }

    @Override
    public void getIPLocateAsync(@NonNull IPLocateQuery query) {
        if (mIPLocateSearch != null) {
            mIPLocateSearch.getIPLocateAsync(query);
        }
    }

    @Override
    public void setOnSearchListener(OnSearchListener listener) {
        if (mIPLocateSearch != null) {
            mIPLocateSearch.setOnSearchListener(listener);
        }
    }

    @Override
    public IPLocateResult getIPLocate(@NonNull IPLocateQuery query) throws MTMapException {
        // The result is null only when no delegate exists; otherwise the delegate's result or
        // exception is passed straight through.
        if (mIPLocateSearch != null) {
            return mIPLocateSearch.getIPLocate(query);
        }
        return null;
    }
}

/*
 * Provides a reusable transformer that flatMaps each Response through a new ResponseMapper, so
 * callers composing it receive BaseResult values or ServerException errors instead of raw
 * responses.
 */
package com.meituan.android.edfu.cardscanner.rx;

import com.meituan.android.edfu.cardscanner.netservice.entity.BaseResult;
import com.sankuai.meituan.retrofit2.Response;

import rx.Observable;

/**
 * Transform to BaseResult
 */
public final class ResponseTransformer {

    public static <T> Observable.Transformer<Response<BaseResult<T>>, BaseResult<T>> create() {
        return new Observable.Transformer<Response<BaseResult<T>>, BaseResult<T>>() {
            @Override
            public final Observable<BaseResult<T>> call(Observable<Response<BaseResult<T>>> s) {
                return s.flatMap(new ResponseMapper<T>());
            }
        };
    }

}

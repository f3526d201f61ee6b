/*
 * Maps each Retrofit-style Response to an Observable: a successful response's body is wrapped in
 * ResponseOnSubscribe, and any other response becomes an error carrying its HTTP code and message.
 */
package com.meituan.android.edfu.cardscanner.rx;

import com.meituan.android.edfu.cardscanner.netservice.entity.BaseResult;
import com.sankuai.meituan.retrofit2.Response;

import rx.Observable;
import rx.functions.Func1;

/**
 * Retrofit result map
 */
public final class ResponseMapper<T> implements Func1<Response<BaseResult<T>>, Observable<BaseResult<T>>> {
    @Override
    public final Observable<BaseResult<T>> call(Response<BaseResult<T>> response) {
        if (response.isSuccessful()) {
            BaseResult<T> data = response.body();
            return Observable.create(new ResponseOnSubscribe<T>(data));
        }
        // For example a 404 response yields ServerException(404, message), which
        // RemoteRecognizeTask reports as error code 404.
        int code = response.code();
        String message = response.message();
        return Observable.error(new ServerException(code, message));
    }
}

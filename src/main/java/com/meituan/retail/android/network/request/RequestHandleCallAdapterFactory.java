/*
 * For a supported return type, get asks a wrapped RxJava adapter factory, built with the given
 * Scheduler, for the adapter of Observable<T>. It reuses that adapter's response type and wraps
 * each adapted Observable in the handle class the return type names. Any other raw type gets null,
 * leaving it to other factories.
 */
package com.meituan.retail.android.network.request;

import com.google.gson.reflect.TypeToken;
import com.meituan.retail.android.network.call.ApiCall;
import com.meituan.retail.android.network.call.PoiCall;
import com.sankuai.meituan.retrofit2.Call;
import com.sankuai.meituan.retrofit2.CallAdapter;
import com.sankuai.meituan.retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

import rx.Observable;
import rx.Scheduler;

/**
 * Lets service methods return {@code RequestHandle<T>}, {@code ApiCall<T>} or {@code PoiCall<T>}: the call runs as the
 * Rx adapter's {@code Observable<T>}, which the handle starts and cancels.
 */
public final class RequestHandleCallAdapterFactory extends CallAdapter.CallAdapterFactory {
    private final RxJavaCallAdapterFactory observables;

    private RequestHandleCallAdapterFactory(RxJavaCallAdapterFactory observables) {
        this.observables = observables;
    }

    public static RequestHandleCallAdapterFactory create(Scheduler scheduler) {
        return new RequestHandleCallAdapterFactory(RxJavaCallAdapterFactory.create(scheduler));
    }

    @Override
    public CallAdapter get(Type returnType) {
        final Class<?> rawType = getRawType(returnType);
        // The check compares classes exactly, so a further subclass of ApiCall or RequestHandle is
        // not handled here.
        if (rawType != RequestHandle.class && rawType != ApiCall.class && rawType != PoiCall.class) {
            return null;
        }
        if (!(returnType instanceof ParameterizedType)) {
            throw new IllegalStateException("RequestHandle return type must be parameterized as RequestHandle<Foo>");
        }
        // For RequestHandle<List<Item>> this is List<Item>, and the Rx factory is then asked for
        // Observable<List<Item>>.
        Type answerType = getParameterUpperBound((ParameterizedType) returnType);
        final CallAdapter<Observable<?>> observable = observables.get(TypeToken.getParameterized(Observable.class, answerType).getType());
        return new CallAdapter<Object>() {
            @Override
            public Type responseType() {
                return observable.responseType();
            }

            @Override
            public <R> Object adapt(Call<R> call) {
                // The handles only store the Observable, so nothing runs until start or execute is
                // called on the result.
                if (rawType == PoiCall.class) {
                    return new PoiCall<>(observable.adapt(call));
                }
                return rawType == ApiCall.class ? new ApiCall<>(observable.adapt(call)) : new RequestHandle<>(observable.adapt(call));
            }
        };
    }
}

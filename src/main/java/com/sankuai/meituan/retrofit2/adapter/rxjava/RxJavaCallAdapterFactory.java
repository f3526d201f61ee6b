/*
 * Adapts a service call into an RxJava Observable. get() inspects the declared return type, and
 * for Observable<T> or Observable<Response<T>> it builds an ObservableAdapter holding the body
 * type and a flag for which form was requested. adapt() defers all work to subscription time: a
 * clone of the call then runs synchronously, its outcome is emitted, and unsubscribing cancels
 * that clone. The optional scheduler moves this blocking execution off the subscribing thread.
 */
package com.sankuai.meituan.retrofit2.adapter.rxjava;

import com.sankuai.meituan.retrofit2.Call;
import com.sankuai.meituan.retrofit2.CallAdapter;
import com.sankuai.meituan.retrofit2.Response;
import com.sankuai.meituan.retrofit2.exception.HttpException;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

import rx.Observable;
import rx.Scheduler;
import rx.Subscriber;
import rx.exceptions.Exceptions;

/**
 * Lets service methods return {@code Observable<T>} (the body; a non-2xx status is an
 * {@link HttpException}) or {@code Observable<Response<T>>}. Each subscription runs its own copy
 * of the call, on the scheduler given to {@link #create(Scheduler)} if any.
 */
public final class RxJavaCallAdapterFactory extends CallAdapter.CallAdapterFactory {
    /**
     * Null when the factory is built with create(). In that case adapt applies no subscribeOn, so
     * the request runs on whichever thread subscribes.
     */
    private final Scheduler scheduler;

    private RxJavaCallAdapterFactory(Scheduler scheduler) {
        this.scheduler = scheduler;
    }

    public static RxJavaCallAdapterFactory create() {
        return new RxJavaCallAdapterFactory(null);
    }

    public static RxJavaCallAdapterFactory create(Scheduler scheduler) {
        if (scheduler == null) {
            throw new NullPointerException("scheduler == null");
        }
        return new RxJavaCallAdapterFactory(scheduler);
    }

    @Override
    public CallAdapter get(Type returnType) {
        // Any return type whose raw class is not Observable gets null, meaning this factory
        // supplies no adapter for it.
        if (getRawType(returnType) != Observable.class) {
            return null;
        }
        if (!(returnType instanceof ParameterizedType)) {
            throw new IllegalStateException("Observable return type must be parameterized as Observable<Foo> or Observable<? extends Foo>");
        }
        // Strips Observable. For Observable<Response<User>> this gives Response<User>, whose own
        // argument User becomes the response type with wantsResponse true. For Observable<User>
        // the type stays User with wantsResponse false.
        Type observableType = getParameterUpperBound((ParameterizedType) returnType);
        if (getRawType(observableType) == Response.class) {
            if (!(observableType instanceof ParameterizedType)) {
                throw new IllegalStateException("Response must be parameterized as Response<Foo> or Response<? extends Foo>");
            }
            return new ObservableAdapter(getParameterUpperBound((ParameterizedType) observableType), scheduler, true);
        }
        return new ObservableAdapter(observableType, scheduler, false);
    }

    static final class ObservableAdapter implements CallAdapter<Observable<?>> {
        private final Type responseType;
        private final Scheduler scheduler;
        /**
         * When true, subscribers receive the whole Response, including non-2xx ones. When false,
         * they receive only the body of successful responses.
         */
        private final boolean wantsResponse;

        ObservableAdapter(Type responseType, Scheduler scheduler, boolean wantsResponse) {
            this.responseType = responseType;
            this.scheduler = scheduler;
            this.wantsResponse = wantsResponse;
        }

        @Override
        public Type responseType() {
            return responseType;
        }

        @Override
        public <R> Observable<?> adapt(final Call<R> call) {
            Observable<Object> observable = Observable.create(new Observable.OnSubscribe<Object>() {
                @Override
                public void call(Subscriber<? super Object> subscriber) {
                    // Each subscription clones the call, so subscribing twice sends the request
                    // twice. The call passed to adapt is not executed here.
                    Call<R> copy = call.clone();
                    // Registered before execute, so unsubscribing while the blocking request is in
                    // flight cancels the copy.
                    subscriber.add(rx.subscriptions.Subscriptions.create(copy::cancel));
                    try {
                        Response<R> response = copy.execute();
                        // Once unsubscribed, the result is dropped without onNext or onError.
                        if (subscriber.isUnsubscribed()) {
                            return;
                        }
                        if (wantsResponse) {
                            subscriber.onNext(response);
                        } else if (response.isSuccessful()) {
                            subscriber.onNext(response.body());
                        } else {
                            // In body mode a non-2xx status ends the stream with HttpException,
                            // and onCompleted is not called.
                            subscriber.onError(new HttpException(response));
                            return;
                        }
                        subscriber.onCompleted();
                    } catch (Throwable t) {
                        // Fatal errors such as VirtualMachineError are rethrown rather than
                        // delivered. Every other failure reaches onError only while the subscriber
                        // is still subscribed.
                        Exceptions.throwIfFatal(t);
                        if (!subscriber.isUnsubscribed()) {
                            subscriber.onError(t);
                        }
                    }
                }
            });
            return scheduler != null ? observable.subscribeOn(scheduler) : observable;
        }
    }
}

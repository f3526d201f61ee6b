package com.meituan.android.paybase.retrofit;

import androidx.annotation.NonNull;

import com.sankuai.meituan.retrofit2.Call;
import com.sankuai.meituan.retrofit2.Callback2;
import com.sankuai.meituan.retrofit2.Response;
import com.sankuai.meituan.retrofit2.Retrofit;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;

/**
 * Pay request services bound to a page: calling a method of the service returned by create sends
 * the request at once and tells the page (RequestCallback) of its start, its result or failure and
 * its end, under the request code the page chose. A failure the subclass handles itself
 * (isExceptionHandled) is not passed on.
 */
public abstract class BasePayRetrofit {

    public abstract Retrofit getRetrofit();

    public abstract boolean isExceptionHandled(@NonNull RequestCallback callback, Exception e);

    @SuppressWarnings("unchecked")
    public <T> T create(Class<T> service, final RequestCallback callback, final int requestCode) {
        final T target = getRetrofit().create(service);
        return (T) Proxy.newProxyInstance(service.getClassLoader(), new Class<?>[]{service}, new InvocationHandler() {
            @Override
            public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
                if (method.getDeclaringClass() == Object.class) {
                    return method.invoke(this, args);
                }
                Object result;
                try {
                    result = method.invoke(target, args);
                } catch (InvocationTargetException e) {
                    throw e.getCause();
                }
                if (result instanceof Call) {
                    send((Call<Object>) result, callback, requestCode);
                }
                return result;
            }
        });
    }

    public <T> T createService(Class<T> service, RequestCallback callback, int requestCode) {
        return create(service, callback, requestCode);
    }

    public void send(Call<Object> call, final RequestCallback callback, final int requestCode) {
        if (callback != null) {
            callback.onRequestStart(requestCode);
        }
        call.enqueue(new Callback2<Object>() {
            @Override
            public void onResponse(Call<Object> call, Response<Object> response) {
                if (callback == null) {
                    return;
                }
                if (response.isSuccessful()) {
                    callback.onRequestSucc(requestCode, response.body());
                } else {
                    fail(new PayException(response.code(), response.message(), 1, String.valueOf(response.code()), ""));
                }
                callback.onRequestFinal(requestCode);
            }

            @Override
            public void onFailure(Call<Object> call, Throwable t) {
                if (callback == null) {
                    return;
                }
                // The converter wraps the pay server's error as the cause of an IOException.
                Throwable cause = t.getCause() instanceof PayException ? t.getCause() : t;
                fail(cause instanceof Exception ? (Exception) cause : new Exception(cause));
                callback.onRequestFinal(requestCode);
            }

            private void fail(Exception e) {
                if (!isExceptionHandled(callback, e)) {
                    callback.onRequestException(requestCode, e);
                }
            }
        });
    }
}

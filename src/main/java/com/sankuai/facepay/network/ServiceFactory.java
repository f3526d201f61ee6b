/*
 * Builds pay retrofit services whose request events reach a page's IRequestCallback. create wraps
 * that callback in a RequestCallback and hands it, with the request code, to
 * PayRetrofitExceptionHandler.
 */
package com.sankuai.facepay.network;

import com.meituan.android.paybase.retrofit.IRequestCallback;
import com.meituan.android.paybase.retrofit.RequestCallback;
import com.meituan.android.paycommon.lib.retrofit.PayRetrofitExceptionHandler;

/**
 * The face pay pages' requests: the pay retrofit's services, reporting to the page's callback.
 */
public final class ServiceFactory {

    private static final ServiceFactory INSTANCE = new ServiceFactory();

    private ServiceFactory() {
    }

    public static ServiceFactory getInstance() {
        return INSTANCE;
    }

    public <T> T create(Class<T> service, final IRequestCallback callback, int requestCode) {
        // Each event is passed on with the same code, and onRequestSucc arrives at the page as
        // onRequestSuccess. The callback must not be null, because every event calls it.
        return PayRetrofitExceptionHandler.getInstance().create(service, new RequestCallback() {
            @Override
            public void onRequestStart(int code) {
                callback.onRequestStart(code);
            }

            @Override
            public void onRequestSucc(int code, Object data) {
                callback.onRequestSuccess(code, data);
            }

            @Override
            public void onRequestException(int code, Exception e) {
                callback.onRequestException(code, e);
            }

            @Override
            public void onRequestFinal(int code) {
                callback.onRequestFinal(code);
            }
        }, requestCode);
    }
}

package com.meituan.android.paybase.net;

/** The request service maker under the name the card scan page uses (RetrofitManager). */
public final class RequestServiceFactory extends RetrofitManager {

    private static final RequestServiceFactory INSTANCE = new RequestServiceFactory();

    public static RequestServiceFactory getInstance() {
        return INSTANCE;
    }
}

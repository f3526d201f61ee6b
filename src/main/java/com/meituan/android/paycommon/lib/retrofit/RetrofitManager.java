package com.meituan.android.paycommon.lib.retrofit;

/**
 * The pay modules' request maker, as the wallet pages name it: the pay retrofit, whose services
 * report to a page's request callback.
 */
public final class RetrofitManager {

    private RetrofitManager() {
    }

    public static PayRetrofitExceptionHandler getInstance() {
        return PayRetrofitExceptionHandler.getInstance();
    }
}

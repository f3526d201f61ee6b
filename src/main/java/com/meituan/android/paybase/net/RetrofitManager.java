package com.meituan.android.paybase.net;

import androidx.annotation.NonNull;

import com.meituan.android.paybase.retrofit.BasePayRetrofit;
import com.meituan.android.paybase.retrofit.RequestCallback;
import com.meituan.android.paycommon.lib.retrofit.RetrofitProvider;
import com.sankuai.meituan.retrofit2.Retrofit;

/**
 * Makes pay base request services over the pay retrofit: each call is sent at once and its page
 * (if one is given) hears of it under its request code; failures are left to the page.
 */
public class RetrofitManager extends BasePayRetrofit {

    private static final RetrofitManager INSTANCE = new RetrofitManager();

    public static RetrofitManager getInstance() {
        return INSTANCE;
    }

    @Override
    public Retrofit getRetrofit() {
        return RetrofitProvider.getRetrofit();
    }

    @Override
    public boolean isExceptionHandled(@NonNull RequestCallback callback, Exception e) {
        return false;
    }
}
